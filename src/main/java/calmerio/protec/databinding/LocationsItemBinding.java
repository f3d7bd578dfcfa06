/*
 * Binds the locations_item layout, whose LinearLayout root holds a TextView and an ImageView. The
 * inflate overloads inflate the layout and call bind, which requires both views to be present.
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

public final class LocationsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cluster;

  @NonNull
  public final ImageView flag;

  private LocationsItemBinding(@NonNull LinearLayout rootView, @NonNull TextView cluster,
      @NonNull ImageView flag) {
    this.rootView = rootView;
    this.cluster = cluster;
    this.flag = flag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that the layout root, not the parent, reaches bind. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.locations_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before flag, so if both views are absent, cluster is the one named in the
      // exception.
      id = R.id.cluster;
      TextView cluster = ViewBindings.findChildViewById(rootView, id);
      if (cluster == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new LocationsItemBinding((LinearLayout) rootView, cluster, flag);
    }
    // getResourceName gives the package:type/entry form, such as "calmerio.protec:id/flag".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
