/*
 * Holds direct references to the views of the fragment_main layout so callers reach each widget
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up every child by ID in field order, throws on the first required one that is
 * absent, and otherwise passes all of them to the private constructor. Once built, the object does
 * not change: every field is final, and getRoot returns the same LinearLayout that bind received.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts whatever view it receives to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Optional. bind looks it up without a null check, so this field stays null when the tree has no
   * view with the bottom_button_container ID.
   */
  @Nullable
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final LinearLayout homeAntivirusButton;

  @NonNull
  public final LinearLayout homeBrowserButton;

  @NonNull
  public final TextView homeBrowserButtonText;

  @NonNull
  public final LinearLayout homeDarkWebScannerButton;

  @NonNull
  public final LinearLayout homeDocumentScannerButton;

  @NonNull
  public final LinearLayout homePermissionsButton;

  @NonNull
  public final LinearLayout homePrivacyButton;

  /**
   * homeSwitchCam and homeSwitchMic are CheckBox views, so their checked state is read and changed
   * through the CompoundButton methods.
   */
  @NonNull
  public final CheckBox homeSwitchCam;

  @NonNull
  public final CheckBox homeSwitchMic;

  @NonNull
  public final LinearLayout homeVpnButton;

  @NonNull
  public final ProgressBar mainProgressBar;

  @NonNull
  public final TextView numDocumentScannerLastScan;

  @NonNull
  public final TextView numHighRisk;

  private FragmentMainBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout bottomButtonContainer, @NonNull LinearLayout homeAntivirusButton,
      @NonNull LinearLayout homeBrowserButton, @NonNull TextView homeBrowserButtonText,
      @NonNull LinearLayout homeDarkWebScannerButton,
      @NonNull LinearLayout homeDocumentScannerButton,
      @NonNull LinearLayout homePermissionsButton, @NonNull LinearLayout homePrivacyButton,
      @NonNull CheckBox homeSwitchCam, @NonNull CheckBox homeSwitchMic,
      @NonNull LinearLayout homeVpnButton, @NonNull ProgressBar mainProgressBar,
      @NonNull TextView numDocumentScannerLastScan, @NonNull TextView numHighRisk) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.homeAntivirusButton = homeAntivirusButton;
    this.homeBrowserButton = homeBrowserButton;
    this.homeBrowserButtonText = homeBrowserButtonText;
    this.homeDarkWebScannerButton = homeDarkWebScannerButton;
    this.homeDocumentScannerButton = homeDocumentScannerButton;
    this.homePermissionsButton = homePermissionsButton;
    this.homePrivacyButton = homePrivacyButton;
    this.homeSwitchCam = homeSwitchCam;
    this.homeSwitchMic = homeSwitchMic;
    this.homeVpnButton = homeVpnButton;
    this.mainProgressBar = mainProgressBar;
    this.numDocumentScannerLastScan = numDocumentScannerLastScan;
    this.numHighRisk = numHighRisk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated standalone and its layout_ attributes get no
    // LayoutParams until it is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so root stays the layout's own top view rather than
    // parent. When parent is given it only supplies LayoutParams, and the explicit addView below
    // does any attaching.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // bind runs on the inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its ID is reported.
    int id;
    // id is set just before each required lookup, so after a break it names the view that was not
    // found. The checks run in field order, so only the first absent view is reported.
    missingId: {
      // No null check follows: this view is optional and may be passed to the constructor as null.
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView,
          R.id.bottom_button_container);

      id = R.id.home_antivirus_button;
      // findChildViewById searches the views below rootView for the ID and returns null when none
      // matches. The result is cast to the declared type, so a view of another class under this ID
      // fails with ClassCastException.
      LinearLayout homeAntivirusButton = ViewBindings.findChildViewById(rootView, id);
      if (homeAntivirusButton == null) {
        break missingId;
      }

      id = R.id.home_browser_button;
      LinearLayout homeBrowserButton = ViewBindings.findChildViewById(rootView, id);
      if (homeBrowserButton == null) {
        break missingId;
      }

      id = R.id.home_browser_button_text;
      TextView homeBrowserButtonText = ViewBindings.findChildViewById(rootView, id);
      if (homeBrowserButtonText == null) {
        break missingId;
      }

      id = R.id.home_dark_web_scanner_button;
      LinearLayout homeDarkWebScannerButton = ViewBindings.findChildViewById(rootView, id);
      if (homeDarkWebScannerButton == null) {
        break missingId;
      }

      id = R.id.home_document_scanner_button;
      LinearLayout homeDocumentScannerButton = ViewBindings.findChildViewById(rootView, id);
      if (homeDocumentScannerButton == null) {
        break missingId;
      }

      id = R.id.home_permissions_button;
      LinearLayout homePermissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (homePermissionsButton == null) {
        break missingId;
      }

      id = R.id.home_privacy_button;
      LinearLayout homePrivacyButton = ViewBindings.findChildViewById(rootView, id);
      if (homePrivacyButton == null) {
        break missingId;
      }

      id = R.id.home_switch_cam;
      CheckBox homeSwitchCam = ViewBindings.findChildViewById(rootView, id);
      if (homeSwitchCam == null) {
        break missingId;
      }

      id = R.id.home_switch_mic;
      CheckBox homeSwitchMic = ViewBindings.findChildViewById(rootView, id);
      if (homeSwitchMic == null) {
        break missingId;
      }

      id = R.id.home_vpn_button;
      LinearLayout homeVpnButton = ViewBindings.findChildViewById(rootView, id);
      if (homeVpnButton == null) {
        break missingId;
      }

      id = R.id.main_progress_bar;
      ProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      id = R.id.num_document_scanner_last_scan;
      TextView numDocumentScannerLastScan = ViewBindings.findChildViewById(rootView, id);
      if (numDocumentScannerLastScan == null) {
        break missingId;
      }

      id = R.id.num_high_risk;
      TextView numHighRisk = ViewBindings.findChildViewById(rootView, id);
      if (numHighRisk == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The cast requires the inflated root to
      // be a LinearLayout.
      return new FragmentMainBinding((LinearLayout) rootView, bottomButtonContainer,
          homeAntivirusButton, homeBrowserButton, homeBrowserButtonText, homeDarkWebScannerButton,
          homeDocumentScannerButton, homePermissionsButton, homePrivacyButton, homeSwitchCam,
          homeSwitchMic, homeVpnButton, mainProgressBar, numDocumentScannerLastScan, numHighRisk);
    }
    // getResourceName turns the numeric ID into its full resource name. For example, if the
    // num_high_risk lookup came back null, the message ends in id/num_high_risk.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning a partial binding, so callers never receive a null
    // in a field marked @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
