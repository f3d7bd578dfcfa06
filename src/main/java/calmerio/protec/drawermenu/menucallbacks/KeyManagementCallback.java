/*
 * Starts KeyManagementActivity from the given context on click and returns true.
 */
package calmerio.protec.drawermenu.menucallbacks;

import android.content.Context;
import android.content.Intent;

import calmerio.protec.KeyManagementActivity;
import calmerio.protec.drawermenu.MenuCallback;

public class KeyManagementCallback implements MenuCallback {
	@Override
	public boolean onMenuItemClick(Context context) {
		context.startActivity(new Intent(context, KeyManagementActivity.class));
		return true;
	}
}
