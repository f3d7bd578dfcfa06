/*
 * Wraps the VPN location dialog layout, exposing its single RecyclerView alongside the
 * LinearLayout root. inflate loads the layout and delegates to bind, which fails fast with a
 * NullPointerException naming the ID when the list is absent. Callers therefore get either a
 * complete binding or an exception.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogSelectVpnLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView locations;

  private DialogSelectVpnLocationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView locations) {
    this.rootView = rootView;
    this.locations = locations;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectVpnLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectVpnLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that root is the layout's root rather than parent. When
    // attachToParent is true, root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_vpn_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectVpnLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.locations;
      RecyclerView locations = ViewBindings.findChildViewById(rootView, id);
      if (locations == null) {
        break missingId;
      }

      return new DialogSelectVpnLocationBinding((LinearLayout) rootView, locations);
    }
    // getResourceName turns the numeric ID into a package:type/name string for the message, so an
    // absent list gives text ending in id/locations.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
