/*
 * Gives typed access to the fragment_start layout: its LinearLayout root plus eleven child views.
 * These are five LinearLayouts, two ImageViews, three TextViews and a ProgressBar. Either inflate
 * overload produces the view tree and delegates to bind. bind finds each child by ID in a fixed
 * order and builds the binding only when every required view exists. bottomButtonContainer is the
 * only field allowed to be null, because bind never checks it.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentStartBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind fills it by casting the passed view to LinearLayout, so the
   * layout's root element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * appEnabledButton, scanReportButton, selectScanType and updateButton are declared as
   * LinearLayout, so only LinearLayout and View members are available through them.
   */
  @NonNull
  public final LinearLayout appEnabledButton;

  @NonNull
  public final ImageView appEnabledStateIcon;

  @NonNull
  public final TextView appEnabledStateText;

  /**
   * May be null: bind assigns the raw lookup result without a check, so callers must test it
   * before use.
   */
  @Nullable
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final TextView currentScanTypeView;

  @NonNull
  public final LinearLayout scanReportButton;

  @NonNull
  public final LinearLayout selectScanType;

  @NonNull
  public final TextView startScanButton;

  @NonNull
  public final LinearLayout updateButton;

  @NonNull
  public final ImageView updateImage;

  @NonNull
  public final ProgressBar updateProgressbar;

  /**
   * Private, so every instance passes through bind's checks first. The constructor only assigns
   * its twelve arguments to fields.
   */
  private FragmentStartBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appEnabledButton, @NonNull ImageView appEnabledStateIcon,
      @NonNull TextView appEnabledStateText, @Nullable LinearLayout bottomButtonContainer,
      @NonNull TextView currentScanTypeView, @NonNull LinearLayout scanReportButton,
      @NonNull LinearLayout selectScanType, @NonNull TextView startScanButton,
      @NonNull LinearLayout updateButton, @NonNull ImageView updateImage,
      @NonNull ProgressBar updateProgressbar) {
    this.rootView = rootView;
    this.appEnabledButton = appEnabledButton;
    this.appEnabledStateIcon = appEnabledStateIcon;
    this.appEnabledStateText = appEnabledStateText;
    this.bottomButtonContainer = bottomButtonContainer;
    this.currentScanTypeView = currentScanTypeView;
    this.scanReportButton = scanReportButton;
    this.selectScanType = selectScanType;
    this.startScanButton = startScanButton;
    this.updateButton = updateButton;
    this.updateImage = updateImage;
    this.updateProgressbar = updateProgressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root as a LinearLayout, narrower than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static FragmentStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here, because with true LayoutInflater returns the parent instead
   * of the layout root. The parent still provides layout parameters. Attaching happens manually,
   * which throws NullPointerException if attachToParent is true and parent is null.
   */
  @NonNull
  public static FragmentStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is assigned before each lookup, so when a lookup fails it names that view. For example, if
   * update_image is absent, the lookups up to update_button succeed, id becomes R.id.update_image,
   * and the null result breaks out of the block. The message then names update_image, and
   * update_progressbar is never looked up.
   */
  @NonNull
  public static FragmentStartBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first one missing is reported by its ID.
    int id;
    // A break from this labelled block skips the constructor and falls through to the throw below.
    missingId: {
      id = R.id.app_enabled_button;
      LinearLayout appEnabledButton = ViewBindings.findChildViewById(rootView, id);
      if (appEnabledButton == null) {
        break missingId;
      }

      id = R.id.app_enabled_state_icon;
      ImageView appEnabledStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (appEnabledStateIcon == null) {
        break missingId;
      }

      id = R.id.app_enabled_state_text;
      TextView appEnabledStateText = ViewBindings.findChildViewById(rootView, id);
      if (appEnabledStateText == null) {
        break missingId;
      }

      // Not checked for null, so a missing container does not stop the bind and the field is left
      // null.
      id = R.id.bottom_button_container;
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.current_scan_type_view;
      TextView currentScanTypeView = ViewBindings.findChildViewById(rootView, id);
      if (currentScanTypeView == null) {
        break missingId;
      }

      id = R.id.scan_report_button;
      LinearLayout scanReportButton = ViewBindings.findChildViewById(rootView, id);
      if (scanReportButton == null) {
        break missingId;
      }

      id = R.id.select_scan_type;
      LinearLayout selectScanType = ViewBindings.findChildViewById(rootView, id);
      if (selectScanType == null) {
        break missingId;
      }

      id = R.id.start_scan_button;
      TextView startScanButton = ViewBindings.findChildViewById(rootView, id);
      if (startScanButton == null) {
        break missingId;
      }

      id = R.id.update_button;
      LinearLayout updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.update_image;
      ImageView updateImage = ViewBindings.findChildViewById(rootView, id);
      if (updateImage == null) {
        break missingId;
      }

      id = R.id.update_progressbar;
      ProgressBar updateProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout. Nothing here catches
      // it.
      return new FragmentStartBinding((LinearLayout) rootView, appEnabledButton, appEnabledStateIcon,
          appEnabledStateText, bottomButtonContainer, currentScanTypeView, scanReportButton,
          selectScanType, startScanButton, updateButton, updateImage, updateProgressbar);
    }
    // Reached only through a break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
