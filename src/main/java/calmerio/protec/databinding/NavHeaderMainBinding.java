/*
 * Binds the nav_header_main layout: a LinearLayout root with two ImageViews. The root is exposed
 * both through getRoot and as the navHeaderLayout field. Both inflate overloads inflate the layout
 * and call bind. bind requires both image views and takes navHeaderLayout from the root itself
 * rather than from a lookup.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView imageView;

  /**
   * Holds the same object as rootView, so the two references can be used interchangeably.
   */
  @NonNull
  public final LinearLayout navHeaderLayout;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView imageView, @NonNull LinearLayout navHeaderLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.navHeaderLayout = navHeaderLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    // The layout is inflated without attaching so bind gets the header root. If attachToParent is
    // true, parent must be non-null for this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The id is matched as R.id.imageView. A view under it that is not an ImageView throws
      // ClassCastException on assignment.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Taken from the root instead of from findChildViewById, which searches only below the root
      // and so would not return the root itself.
      LinearLayout navHeaderLayout = (LinearLayout) rootView;

      return new NavHeaderMainBinding((LinearLayout) rootView, closeButton, imageView,
          navHeaderLayout);
    }
    // If close_button is missing, the message reads "Missing required view with ID:
    // calmerio.protec:id/close_button", and imageView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
