/*
 * Adapts the provider's UserMenuItem list to the drawer's list view and tracks one selected
 * position. Each row builds its own view. getView compares each position with selected_item and
 * passes the result to the item, so the marker follows whichever index was set last.
 */
package calmerio.protec.drawermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class NavigationDrawerListAdapter extends BaseAdapter {
    private static final String TAG = "NavigationDrawerListAdapter";

    private List<UserMenuItem> mList;
    private Context mContext;
    /**
     * Index of the highlighted row; starts at 0, the first entry, and setSelected treats -1 as no
     * row.
     */
    private int selected_item = 0;
    private LayoutInflater mLayoutInflater = null;

    public NavigationDrawerListAdapter(Context context, List<UserMenuItem> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSelected_item() {
        return selected_item;
    }

    public void setSelected_item(int item) {
        this.selected_item = item;
        NavigationDrawerListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserMenuItem getItem(int pos) {
        return mList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final boolean selected = position == selected_item;
        return mList.get(position).getView(mLayoutInflater, convertView, selected);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    /**
     * Marks the new row selected and the previous row unselected, skipping either side that is -1,
     * then stores the index and redraws.
     */
    public void setSelected(int selectedItem) {
        if (selectedItem != -1) {
            mList.get(selectedItem).setSelected(true);
        }
        if (this.selected_item != -1) {
            mList.get(this.selected_item).setSelected(false);
        }
        this.selected_item = selectedItem;
        notifyDataSetChanged();
    }

    /**
     * Selects the first row whose target fragment class equals the given one. Callback-only rows
     * have a null class and never match. If nothing matches, the selection is left unchanged.
     */
    public void setSelectedByClass(Class<?> targetFragment) {
        for (int i = 0; i < mList.size(); i++) {
            if (targetFragment.equals(mList.get(i).getData().targetFragment)) {
                setSelected(i);
                return;
            }
        }
    }

    /**
     * Replaces the backing list without resetting selected_item, so the stored index must still be
     * valid for the new list.
     */
    public void setmList(List<UserMenuItem> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public enum RowType {
        TYPE_HEADER,
        TYPE_MENU_ITEM
    }
}
