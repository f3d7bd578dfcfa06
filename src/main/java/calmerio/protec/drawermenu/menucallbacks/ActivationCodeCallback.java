/*
 * Reads the stored activation state on click. With no activation or a trial, it opens a dialog
 * that registers the entered code. Otherwise it shows a toast saying a code is already active or a
 * subscription exists. It returns true in every case.
 */
package calmerio.protec.drawermenu.menucallbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.dialogs.ActivationCodeDialog;
import calmerio.protec.drawermenu.MenuCallback;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.retrofit.Communicator;

public class ActivationCodeCallback implements MenuCallback {
	@Override
	public boolean onMenuItemClick(final Context context) {
		// Mode 0 is private mode; a missing key counts as no activation option.
		final SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", 0);
		int currentActivationOption = sharedPreferences.getInt("current_active_option", ActiveOption.ACTIVATION_OPTION_NONE);
		
		if ((currentActivationOption == ActiveOption.ACTIVATION_OPTION_NONE) || (currentActivationOption == ActiveOption.ACTIVATION_OPTION_TRIAL)) {
			new ActivationCodeDialog(context, new ActivationCodeDialog.ActivationCodeDialogListener() {
				@Override
				public void sendCode(String code) {
					// Codes are sent upper-cased, so "ab12" and "AB12" register the same way,
					// together with the device's Android ID.
					final String upCase = code.toUpperCase();
					Log.e("ActivationCodeCallback", "sendCode");
					
					final String androidID = PSApplication.getAndroidID();
					final Communicator communicator = new Communicator(context);
					communicator.registerCode(upCase, androidID);
				}
				
				@Override
				public void getCode() {
				}
			}).show();
		} else {
			// Any other stored value falls through with no message.
			if (currentActivationOption == ActiveOption.ACTIVATION_OPTION_CODE) {
				Toast.makeText(context, R.string.code_already_activated, Toast.LENGTH_SHORT).show();
			} else if (currentActivationOption == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION) {
				Toast.makeText(context, R.string.you_are_already_subscribed, Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}
}
