/*
 * Binds the fragment_vpn layout to typed, final references for its 25 child views and its
 * LinearLayout root, so callers reach each view through a field instead of repeated lookups. Both
 * inflate overloads inflate the layout and pass its root to bind. bind can also be called directly
 * on a view that is already inflated. bind looks up each id in a fixed order and builds the object
 * only after every lookup has succeeded, so no instance ever holds a missing view.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * The constructor is private and every field is final, so each instance comes from bind and keeps
 * the same view references for its whole life.
 */
public final class FragmentVpnBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its concrete LinearLayout type
   * rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activatingLocation;

  @NonNull
  public final LinearLayout activatingView;

  @NonNull
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonConnectVpn;

  @NonNull
  public final LinearLayout connectionDetails;

  @NonNull
  public final LinearLayout deactivatingView;

  @NonNull
  public final LinearLayout encryptedView;

  @NonNull
  public final TextView ip;

  /**
   * Declared as plain View, so any view class carrying the last_separator id satisfies the lookup
   * in bind.
   */
  @NonNull
  public final View lastSeparator;

  @NonNull
  public final TextView localNetwork;

  @NonNull
  public final LinearLayout localNetworkView;

  @NonNull
  public final TextView location;

  /**
   * An animated-image view from the pl.droidsonroids.gif library, looked up like any other view.
   */
  @NonNull
  public final GifImageView progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout realIpView;

  @NonNull
  public final FrameLayout selectVpnLocation;

  @NonNull
  public final ImageView selectedLocationFlag;

  @NonNull
  public final TextView selectedLocationName;

  @NonNull
  public final TextView virtualIp;

  @NonNull
  public final LinearLayout virtualIpView;

  @NonNull
  public final TextView virtualLocation;

  @NonNull
  public final LinearLayout virtualLocationView;

  @NonNull
  public final LinearLayout virualLocationLayout;

  /**
   * Despite its name, this field is declared and looked up as an ImageView, so the view with id
   * vl_framelayout must be an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView vlFramelayout;

  /**
   * Stores the references without checking them, because bind has already rejected every null
   * before it calls this.
   */
  private FragmentVpnBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activatingLocation, @NonNull LinearLayout activatingView,
      @NonNull LinearLayout bottomButtonContainer, @NonNull TextView buttonCancel,
      @NonNull TextView buttonConnectVpn, @NonNull LinearLayout connectionDetails,
      @NonNull LinearLayout deactivatingView, @NonNull LinearLayout encryptedView,
      @NonNull TextView ip, @NonNull View lastSeparator, @NonNull TextView localNetwork,
      @NonNull LinearLayout localNetworkView, @NonNull TextView location,
      @NonNull GifImageView progress, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout realIpView, @NonNull FrameLayout selectVpnLocation,
      @NonNull ImageView selectedLocationFlag, @NonNull TextView selectedLocationName,
      @NonNull TextView virtualIp, @NonNull LinearLayout virtualIpView,
      @NonNull TextView virtualLocation, @NonNull LinearLayout virtualLocationView,
      @NonNull LinearLayout virualLocationLayout, @NonNull ImageView vlFramelayout) {
    this.rootView = rootView;
    this.activatingLocation = activatingLocation;
    this.activatingView = activatingView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.buttonCancel = buttonCancel;
    this.buttonConnectVpn = buttonConnectVpn;
    this.connectionDetails = connectionDetails;
    this.deactivatingView = deactivatingView;
    this.encryptedView = encryptedView;
    this.ip = ip;
    this.lastSeparator = lastSeparator;
    this.localNetwork = localNetwork;
    this.localNetworkView = localNetworkView;
    this.location = location;
    this.progress = progress;
    this.progressBar = progressBar;
    this.realIpView = realIpView;
    this.selectVpnLocation = selectVpnLocation;
    this.selectedLocationFlag = selectedLocationFlag;
    this.selectedLocationName = selectedLocationName;
    this.virtualIp = virtualIp;
    this.virtualIpView = virtualIpView;
    this.virtualLocation = virtualLocation;
    this.virtualLocationView = virtualLocationView;
    this.virualLocationLayout = virualLocationLayout;
    this.vlFramelayout = vlFramelayout;
  }

  /**
   * Returns the same object that was handed to bind, so callers can attach it to a fragment or
   * container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the root is inflated with no parent to build its
   * LayoutParams from.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, because the three-argument inflate with true returns the
    // parent rather than the layout's own root, which bind needs. The parent is still passed so
    // the root gets LayoutParams suited to it.
    View root = inflater.inflate(R.layout.fragment_vpn, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVpnBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that just failed.
    int id;
    // Any break leaves this block before the return and falls through to the exception below.
    // Reaching the return therefore means all 25 lookups found a view.
    missingId: {
      id = R.id.activating_location;
      // findChildViewById searches the descendants of rootView. The result is assigned without an
      // explicit cast, so a view of another class under this id throws ClassCastException here,
      // not the NullPointerException below.
      TextView activatingLocation = ViewBindings.findChildViewById(rootView, id);
      if (activatingLocation == null) {
        break missingId;
      }

      id = R.id.activating_view;
      LinearLayout activatingView = ViewBindings.findChildViewById(rootView, id);
      if (activatingView == null) {
        break missingId;
      }

      id = R.id.bottom_button_container;
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      TextView buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_connect_vpn;
      TextView buttonConnectVpn = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectVpn == null) {
        break missingId;
      }

      id = R.id.connection_details;
      LinearLayout connectionDetails = ViewBindings.findChildViewById(rootView, id);
      if (connectionDetails == null) {
        break missingId;
      }

      id = R.id.deactivating_view;
      LinearLayout deactivatingView = ViewBindings.findChildViewById(rootView, id);
      if (deactivatingView == null) {
        break missingId;
      }

      id = R.id.encrypted_view;
      LinearLayout encryptedView = ViewBindings.findChildViewById(rootView, id);
      if (encryptedView == null) {
        break missingId;
      }

      id = R.id.ip;
      TextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.last_separator;
      View lastSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lastSeparator == null) {
        break missingId;
      }

      id = R.id.local_network;
      TextView localNetwork = ViewBindings.findChildViewById(rootView, id);
      if (localNetwork == null) {
        break missingId;
      }

      id = R.id.local_network_view;
      LinearLayout localNetworkView = ViewBindings.findChildViewById(rootView, id);
      if (localNetworkView == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.progress;
      GifImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.real_ip_view;
      LinearLayout realIpView = ViewBindings.findChildViewById(rootView, id);
      if (realIpView == null) {
        break missingId;
      }

      id = R.id.select_vpn_location;
      FrameLayout selectVpnLocation = ViewBindings.findChildViewById(rootView, id);
      if (selectVpnLocation == null) {
        break missingId;
      }

      id = R.id.selected_location_flag;
      ImageView selectedLocationFlag = ViewBindings.findChildViewById(rootView, id);
      if (selectedLocationFlag == null) {
        break missingId;
      }

      id = R.id.selected_location_name;
      TextView selectedLocationName = ViewBindings.findChildViewById(rootView, id);
      if (selectedLocationName == null) {
        break missingId;
      }

      id = R.id.virtual_ip;
      TextView virtualIp = ViewBindings.findChildViewById(rootView, id);
      if (virtualIp == null) {
        break missingId;
      }

      id = R.id.virtual_ip_view;
      LinearLayout virtualIpView = ViewBindings.findChildViewById(rootView, id);
      if (virtualIpView == null) {
        break missingId;
      }

      id = R.id.virtual_location;
      TextView virtualLocation = ViewBindings.findChildViewById(rootView, id);
      if (virtualLocation == null) {
        break missingId;
      }

      id = R.id.virtual_location_view;
      LinearLayout virtualLocationView = ViewBindings.findChildViewById(rootView, id);
      if (virtualLocationView == null) {
        break missingId;
      }

      id = R.id.virual_location_layout;
      LinearLayout virualLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (virualLocationLayout == null) {
        break missingId;
      }

      id = R.id.vl_framelayout;
      ImageView vlFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (vlFramelayout == null) {
        break missingId;
      }

      // Casts the root itself, so bind throws ClassCastException if it is given a root that is not
      // a LinearLayout.
      return new FragmentVpnBinding((LinearLayout) rootView, activatingLocation, activatingView,
          bottomButtonContainer, buttonCancel, buttonConnectVpn, connectionDetails,
          deactivatingView, encryptedView, ip, lastSeparator, localNetwork, localNetworkView,
          location, progress, progressBar, realIpView, selectVpnLocation, selectedLocationFlag,
          selectedLocationName, virtualIp, virtualIpView, virtualLocation, virtualLocationView,
          virualLocationLayout, vlFramelayout);
    }
    // getResourceName gives the package:type/entry form, so a missing virtual_ip view produces the
    // message "Missing required view with ID: calmerio.protec:id/virtual_ip". Because the lookups
    // run in order, if both location and progress are missing, only location is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
