/*
 * Binds one item of the apps-permissions list: an icon, a name, an app count and an arrow icon
 * inside a LinearLayout root, which is also exposed under a second field. inflate loads the item
 * layout, and bind resolves the four child views by ID, throwing with the missing resource name if
 * one is absent. The result's fields stay fixed for the binding's life.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentAppsPermissionsMainListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appsCount;

  @NonNull
  public final ImageView arowIcon;

  /**
   * Holds the same object as rootView, so changes made through this field, such as a new
   * background, apply to the whole item.
   */
  @NonNull
  public final LinearLayout permissionListBackground;

  @NonNull
  public final ImageView permissionListIcon;

  @NonNull
  public final TextView permissionListName;

  private FragmentAppsPermissionsMainListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appsCount, @NonNull ImageView arowIcon,
      @NonNull LinearLayout permissionListBackground, @NonNull ImageView permissionListIcon,
      @NonNull TextView permissionListName) {
    this.rootView = rootView;
    this.appsCount = appsCount;
    this.arowIcon = arowIcon;
    this.permissionListBackground = permissionListBackground;
    this.permissionListIcon = permissionListIcon;
    this.permissionListName = permissionListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsPermissionsMainListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, leaving placement of the returned root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppsPermissionsMainListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so root stays the item's own LinearLayout; when attachToParent is true it is
    // added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_apps_permissions_main_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsPermissionsMainListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.apps_count;
      TextView appsCount = ViewBindings.findChildViewById(rootView, id);
      if (appsCount == null) {
        break missingId;
      }

      id = R.id.arow_icon;
      ImageView arowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arowIcon == null) {
        break missingId;
      }

      // The root layout itself serves as the list background
      LinearLayout permissionListBackground = (LinearLayout) rootView;

      // The background step performs no lookup and cannot fail, so id still holds the arrow icon's
      // ID until it is reassigned here.
      id = R.id.permission_list_icon;
      ImageView permissionListIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionListIcon == null) {
        break missingId;
      }

      id = R.id.permission_list_name;
      TextView permissionListName = ViewBindings.findChildViewById(rootView, id);
      if (permissionListName == null) {
        break missingId;
      }

      return new FragmentAppsPermissionsMainListItemBinding((LinearLayout) rootView, appsCount,
          arowIcon, permissionListBackground, permissionListIcon, permissionListName);
    }
    // Only the four looked-up children can be named here; the background field, taken from the
    // root, never causes this exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
