/*
 * Holds direct references to the views of the privacy main layout under a LinearLayout root: three
 * risk-level buttons with their labels, all-apps and safe-apps text buttons, a CircularProgressBar
 * diagram and an optional bottom button container. inflate builds the layout and hands its root to
 * bind, and bind can also be called on a root inflated elsewhere. The private constructor only
 * stores what bind found. Because bind checks every required view before constructing, no @NonNull
 * field of a returned binding is null.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;
import calmerio.protec.views.CircularProgressBar;

public final class FragmentPrivacyMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allAppsButton;

  /**
   * This is the only optional view. bind looks it up without a null check, so it is null when the
   * inflated layout has no view with that ID, and callers must test it before use.
   */
  @Nullable
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final CircularProgressBar customDiagram;

  @NonNull
  public final FrameLayout highRiskButton;

  @NonNull
  public final TextView highRiskButtonText;

  @NonNull
  public final FrameLayout lowRiskButton;

  @NonNull
  public final TextView lowRiskButtonText;

  @NonNull
  public final FrameLayout mediumRiskButton;

  @NonNull
  public final TextView mediumRiskButtonText;

  @NonNull
  public final TextView safeAppsButton;

  private FragmentPrivacyMainBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allAppsButton, @Nullable LinearLayout bottomButtonContainer,
      @NonNull CircularProgressBar customDiagram, @NonNull FrameLayout highRiskButton,
      @NonNull TextView highRiskButtonText, @NonNull FrameLayout lowRiskButton,
      @NonNull TextView lowRiskButtonText, @NonNull FrameLayout mediumRiskButton,
      @NonNull TextView mediumRiskButtonText, @NonNull TextView safeAppsButton) {
    this.rootView = rootView;
    this.allAppsButton = allAppsButton;
    this.bottomButtonContainer = bottomButtonContainer;
    this.customDiagram = customDiagram;
    this.highRiskButton = highRiskButton;
    this.highRiskButtonText = highRiskButtonText;
    this.lowRiskButton = lowRiskButton;
    this.lowRiskButtonText = lowRiskButtonText;
    this.mediumRiskButton = mediumRiskButton;
    this.mediumRiskButtonText = mediumRiskButtonText;
    this.safeAppsButton = safeAppsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root instead of the parent, while the
    // parent is still used for layout params. Attaching afterwards keeps root as the layout
    // itself, which bind needs because it casts it to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_privacy_main, parent, false);
    // An attachToParent of true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyMainBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Each required lookup stores its ID in id before searching and breaks out of this labeled
    // block when the view is absent, so afterwards id names the missing view. For example, if
    // all_apps_button is found but custom_diagram is not, id holds R.id.custom_diagram when the
    // exception is built.
    missingId: {
      id = R.id.all_apps_button;
      TextView allAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (allAppsButton == null) {
        break missingId;
      }

      // The optional lookup passes its ID directly and leaves id unchanged, so a missing container
      // neither ends the block nor alters a later error message.
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_button_container);

      id = R.id.custom_diagram;
      CircularProgressBar customDiagram = ViewBindings.findChildViewById(rootView, id);
      if (customDiagram == null) {
        break missingId;
      }

      id = R.id.high_risk_button;
      FrameLayout highRiskButton = ViewBindings.findChildViewById(rootView, id);
      if (highRiskButton == null) {
        break missingId;
      }

      id = R.id.high_risk_button_text;
      TextView highRiskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (highRiskButtonText == null) {
        break missingId;
      }

      id = R.id.low_risk_button;
      FrameLayout lowRiskButton = ViewBindings.findChildViewById(rootView, id);
      if (lowRiskButton == null) {
        break missingId;
      }

      id = R.id.low_risk_button_text;
      TextView lowRiskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (lowRiskButtonText == null) {
        break missingId;
      }

      id = R.id.medium_risk_button;
      FrameLayout mediumRiskButton = ViewBindings.findChildViewById(rootView, id);
      if (mediumRiskButton == null) {
        break missingId;
      }

      id = R.id.medium_risk_button_text;
      TextView mediumRiskButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mediumRiskButtonText == null) {
        break missingId;
      }

      id = R.id.safe_apps_button;
      TextView safeAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (safeAppsButton == null) {
        break missingId;
      }

      // Reached only when all nine required views were found. The cast throws ClassCastException
      // if rootView is not a LinearLayout.
      return new FragmentPrivacyMainBinding((LinearLayout) rootView, allAppsButton,
          bottomButtonContainer, customDiagram, highRiskButton, highRiskButtonText, lowRiskButton,
          lowRiskButtonText, mediumRiskButton, mediumRiskButtonText, safeAppsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
