/*
 * Reads the same stored activation option as the activation code entry. For an active code or
 * subscription it shows the matching toast; other values show nothing. It returns true in every
 * case.
 */
package calmerio.protec.drawermenu.menucallbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import calmerio.protec.R;
import calmerio.protec.drawermenu.MenuCallback;
import calmerio.protec.model.ActiveOption;

public class BuyNowCallback implements MenuCallback {
	@Override
	public boolean onMenuItemClick(final Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", 0);
		// Shares the state_shared_preferences file and current_active_option key with
		// ActivationCodeCallback; an absent key reads as no activation.
		int currentActivationOption = sharedPreferences.getInt("current_active_option", ActiveOption.ACTIVATION_OPTION_NONE);
		
		if ((currentActivationOption == ActiveOption.ACTIVATION_OPTION_NONE) || (currentActivationOption == ActiveOption.ACTIVATION_OPTION_TRIAL)) {
		} else {
			if (currentActivationOption == ActiveOption.ACTIVATION_OPTION_CODE) {
				Toast.makeText(context, R.string.code_already_activated, Toast.LENGTH_SHORT).show();
			} else if (currentActivationOption == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION) {
				Toast.makeText(context, R.string.you_are_already_subscribed, Toast.LENGTH_SHORT).show();
			}
		}
		
		return true;
	}
}
