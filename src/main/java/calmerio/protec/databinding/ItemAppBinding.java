/*
 * Binds the item_app layout, a RelativeLayout holding two ImageViews and two TextViews, to typed
 * fields. Each inflate overload inflates the layout and hands the root to bind. bind checks four
 * ids in a fixed order and creates the object only once all four are found.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appDetailLogo;

  @NonNull
  public final TextView appDetailPackage;

  @NonNull
  public final TextView appDetailTitle;

  @NonNull
  public final ImageView appMark;

  private ItemAppBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appDetailLogo,
      @NonNull TextView appDetailPackage, @NonNull TextView appDetailTitle,
      @NonNull ImageView appMark) {
    this.rootView = rootView;
    this.appDetailLogo = appDetailLogo;
    this.appDetailPackage = appDetailPackage;
    this.appDetailTitle = appDetailTitle;
    this.appMark = appMark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false keeps the layout root as the return value for bind. A true
    // attachToParent then adds the root by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block before the return, so execution reaches the return only when all
    // four lookups have found a view.
    missingId: {
      id = R.id.app_detail_logo;
      // Looks only at the root's descendants. A view under this id that is not an ImageView throws
      // ClassCastException here rather than being treated as missing.
      ImageView appDetailLogo = ViewBindings.findChildViewById(rootView, id);
      if (appDetailLogo == null) {
        break missingId;
      }

      id = R.id.app_detail_package;
      TextView appDetailPackage = ViewBindings.findChildViewById(rootView, id);
      if (appDetailPackage == null) {
        break missingId;
      }

      id = R.id.app_detail_title;
      TextView appDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (appDetailTitle == null) {
        break missingId;
      }

      id = R.id.app_mark;
      ImageView appMark = ViewBindings.findChildViewById(rootView, id);
      if (appMark == null) {
        break missingId;
      }

      // Casting the root requires it to be a RelativeLayout; a root of any other type throws
      // ClassCastException.
      return new ItemAppBinding((RelativeLayout) rootView, appDetailLogo, appDetailPackage,
          appDetailTitle, appMark);
    }
    // Reports the first id that failed; for example, a missing app_mark gives "Missing required
    // view with ID: calmerio.protec:id/app_mark".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
