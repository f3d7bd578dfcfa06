/*
 * Renders a drawer entry with the navigation_drawer_list_item layout, showing the data's title and
 * a marker view when selected. getView rebinds the title and marker fields to whichever view it
 * returns. setSelected therefore acts on the view from the latest getView call.
 */
package calmerio.protec.drawermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import calmerio.protec.R;

public class UserMenuItemImpl implements UserMenuItem {
	private TextView title;
	private LinearLayout parent;
	private boolean selected = false;
	private MenuItemData data;
	private View marker;
	private int tag = -1;
	private boolean visible = true;
	private Context context;
	
	public UserMenuItemImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public int getViewType() {
		return NavigationDrawerListAdapter.RowType.TYPE_MENU_ITEM.ordinal();
	}
	
	/**
	 * Reuses convertView when one is given, else inflates a new row. setData must have been called
	 * first, because the title is read from data.
	 */
	@Override
	public View getView(LayoutInflater mLayoutInflater, View convertView, boolean selected) {
		View view;
		
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.navigation_drawer_list_item, null);
		} else {
			view = convertView;
		}
		
		title = view.findViewById(R.id.item_title);
		marker = view.findViewById(R.id.active_item_marker);
		
		title.setText(data.title);
		setSelected(selected);
		
		return view;
	}
	
	/**
	 * A prior getView must have set marker. INVISIBLE rather than GONE keeps the marker's space,
	 * so the row layout does not shift on selection.
	 */
	@Override
	public void setSelected(boolean val) {
		selected = val;
		if (selected){
			marker.setVisibility(View.VISIBLE);
		} else {
			marker.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean getSelected() {
		return selected;
	}
	
	@Override
	public void setData(MenuItemData data) {
		this.data = data;
	}
	
	@Override
	public MenuItemData getData() {
		return this.data;
	}
	
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}
}
