/*
 * Shows the About dialog on click and reports the click as handled by returning true.
 */
package calmerio.protec.drawermenu.menucallbacks;

import android.content.Context;

import calmerio.protec.dialogs.AboutDialog;
import calmerio.protec.drawermenu.MenuCallback;

public class AboutCallback implements MenuCallback {
	@Override
	public boolean onMenuItemClick(final Context context) {
		(new AboutDialog(context)).show();
		
		return true;
	}
}
