/*
 * Action a drawer menu item runs when clicked, given the current Context.
 */
package calmerio.protec.drawermenu;

import android.content.Context;

public interface MenuCallback {
	boolean onMenuItemClick(final Context context);
}
