/*
 * Binds one entry of the navigation_drawer_list_item layout: a marker view and a title under a
 * LinearLayout root. The root is also exposed as the parent field. The inflate overloads inflate
 * the layout and call bind. bind requires the marker and the title and builds the object only when
 * both are found.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class NavigationDrawerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View activeItemMarker;

  @NonNull
  public final TextView itemTitle;

  /**
   * Holds the same object as rootView. It is unrelated to the parent argument of inflate, which is
   * the container the row may be added to.
   */
  @NonNull
  public final LinearLayout parent;

  private NavigationDrawerListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View activeItemMarker, @NonNull TextView itemTitle,
      @NonNull LinearLayout parent) {
    this.rootView = rootView;
    this.activeItemMarker = activeItemMarker;
    this.itemTitle = itemTitle;
    this.parent = parent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that the row root is what bind receives. If attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.navigation_drawer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.active_item_marker;
      // Typed as plain View, so any view class with the active_item_marker id passes this lookup.
      View activeItemMarker = ViewBindings.findChildViewById(rootView, id);
      if (activeItemMarker == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // Taken directly from the root, because findChildViewById looks only among descendants and
      // would not find the root.
      LinearLayout parent = (LinearLayout) rootView;

      return new NavigationDrawerListItemBinding((LinearLayout) rootView, activeItemMarker,
          itemTitle, parent);
    }
    // Names the first missing view, for example "calmerio.protec:id/item_title" when the marker
    // exists but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
