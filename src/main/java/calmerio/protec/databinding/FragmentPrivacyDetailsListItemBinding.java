/*
 * Gives typed access to the views of fragment_privacy_details_list_item, whose root LinearLayout
 * also serves as the permissionBackground field. bind takes the root first, then checks the three
 * child views in order and throws on the first one missing. inflate builds the tree and delegates
 * to bind.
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

public final class FragmentPrivacyDetailsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root itself. Any change made through this
   * field, such as a background, applies to the whole layout.
   */
  @NonNull
  public final LinearLayout permissionBackground;

  @NonNull
  public final TextView permissionDescription;

  @NonNull
  public final ImageView permissionIcon;

  @NonNull
  public final TextView permissionTitle;

  /**
   * Only bind calls this, passing the root twice: once as rootView and once as
   * permissionBackground.
   */
  private FragmentPrivacyDetailsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout permissionBackground, @NonNull TextView permissionDescription,
      @NonNull ImageView permissionIcon, @NonNull TextView permissionTitle) {
    this.rootView = rootView;
    this.permissionBackground = permissionBackground;
    this.permissionDescription = permissionDescription;
    this.permissionIcon = permissionIcon;
    this.permissionTitle = permissionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyDetailsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyDetailsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is this layout's top view. Attaching happens only through the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_privacy_details_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyDetailsListItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its ID is reported.
    int id;
    // id tracks the lookup in progress. The first lookup fills no ID, because the root needs no
    // search.
    missingId: {
      // The root is used directly without a lookup, so this field is never null. The cast requires
      // the root to be a LinearLayout, or a ClassCastException is thrown.
      LinearLayout permissionBackground = (LinearLayout) rootView;

      id = R.id.permission_description;
      // Returns null if no view below the root has this ID, which ends the block.
      TextView permissionDescription = ViewBindings.findChildViewById(rootView, id);
      if (permissionDescription == null) {
        break missingId;
      }

      id = R.id.permission_icon;
      ImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionIcon == null) {
        break missingId;
      }

      id = R.id.permission_title;
      TextView permissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitle == null) {
        break missingId;
      }

      return new FragmentPrivacyDetailsListItemBinding((LinearLayout) rootView,
          permissionBackground, permissionDescription, permissionIcon, permissionTitle);
    }
    // For example, a missing permission_icon gives a message ending in id/permission_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
