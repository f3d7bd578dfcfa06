/*
 * Gives typed access to the views of fragment_privacy_list_item. Its root LinearLayout is exposed
 * twice, as rootView and as buttonApp. bind checks the three child views in order and throws on
 * the first one missing before taking the root. inflate builds the tree and delegates to bind.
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

public final class FragmentPrivacyListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appListIcon;

  @NonNull
  public final TextView appListName;

  @NonNull
  public final ImageView arowIcon;

  /**
   * Refers to the root itself, so listeners or state set here apply to the whole layout.
   */
  @NonNull
  public final LinearLayout buttonApp;

  /**
   * Only bind calls this, passing the same root as both rootView and buttonApp.
   */
  private FragmentPrivacyListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView appListIcon, @NonNull TextView appListName, @NonNull ImageView arowIcon,
      @NonNull LinearLayout buttonApp) {
    this.rootView = rootView;
    this.appListIcon = appListIcon;
    this.appListName = appListName;
    this.arowIcon = arowIcon;
    this.buttonApp = buttonApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is this layout's top view. Attaching happens only via the
    // addView below, with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_privacy_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyListItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its ID is reported.
    int id;
    // id holds the ID of the lookup in progress, so a break reports the first missing child.
    missingId: {
      id = R.id.app_list_icon;
      ImageView appListIcon = ViewBindings.findChildViewById(rootView, id);
      if (appListIcon == null) {
        break missingId;
      }

      id = R.id.app_list_name;
      TextView appListName = ViewBindings.findChildViewById(rootView, id);
      if (appListName == null) {
        break missingId;
      }

      id = R.id.arow_icon;
      ImageView arowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arowIcon == null) {
        break missingId;
      }

      // No lookup is needed, because buttonApp is the root cast to LinearLayout. The cast fails
      // with ClassCastException if the root is another class.
      LinearLayout buttonApp = (LinearLayout) rootView;

      return new FragmentPrivacyListItemBinding((LinearLayout) rootView, appListIcon, appListName,
          arowIcon, buttonApp);
    }
    // For example, a missing app_list_name gives a message ending in id/app_list_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
