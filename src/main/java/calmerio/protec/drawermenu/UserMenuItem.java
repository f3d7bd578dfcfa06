/*
 * Contract for one drawer row: it builds its own view, reports its row type, and holds its
 * selection, visibility and MenuItemData.
 */
package calmerio.protec.drawermenu;

import android.view.LayoutInflater;
import android.view.View;

public interface UserMenuItem {
    int getViewType();

    View getView(LayoutInflater mLayoutInflater, View convertView, boolean selected);

    void setSelected(boolean val);

    boolean getSelected();

    void setData(MenuItemData data);

    MenuItemData getData();

    void setVisible(boolean visible);

    boolean isVisible();
}
