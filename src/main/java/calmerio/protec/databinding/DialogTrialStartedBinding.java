/*
 * Binds the trial-started dialog layout to nine typed child views plus its LinearLayout root.
 * Callers create it with inflate, or with bind on an already inflated view, then attach listeners
 * to views such as the close button, clickable frame, dismiss and code text. getRoot serves as the
 * dialog content. bind checks every child in declaration order and throws at the first one absent
 * from the hierarchy, so a partially built binding never exists.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogTrialStartedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout clickableFrame;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView dismiss;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View grayLine;

  @NonNull
  public final TextView iHaveACode;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final View redLine;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView threatFirstLine;

  private DialogTrialStartedBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout clickableFrame, @NonNull ImageView closeButton,
      @NonNull TextView dismiss, @NonNull View grayLine, @NonNull TextView iHaveACode,
      @NonNull LinearLayout placeholder, @NonNull View redLine, @NonNull ImageView reportIcon,
      @NonNull TextView threatFirstLine) {
    this.rootView = rootView;
    this.clickableFrame = clickableFrame;
    this.closeButton = closeButton;
    this.dismiss = dismiss;
    this.grayLine = grayLine;
    this.iHaveACode = iHaveACode;
    this.placeholder = placeholder;
    this.redLine = redLine;
    this.reportIcon = reportIcon;
    this.threatFirstLine = threatFirstLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrialStartedBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout attributes on the root are not turned into layout parameters
    // until the root is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrialStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, because an attaching inflate call returns parent, not
    // the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_trial_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrialStartedBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id is reassigned
    // before each lookup, so the exception text names exactly the view that was not found, for
    // example the placeholder when only that ID is missing.
    missingId: {
      id = R.id.clickable_frame;
      FrameLayout clickableFrame = ViewBindings.findChildViewById(rootView, id);
      if (clickableFrame == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dismiss;
      TextView dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.gray_line;
      View grayLine = ViewBindings.findChildViewById(rootView, id);
      if (grayLine == null) {
        break missingId;
      }

      id = R.id.i_have_a_code;
      TextView iHaveACode = ViewBindings.findChildViewById(rootView, id);
      if (iHaveACode == null) {
        break missingId;
      }

      id = R.id.placeholder;
      LinearLayout placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.red_line;
      View redLine = ViewBindings.findChildViewById(rootView, id);
      if (redLine == null) {
        break missingId;
      }

      id = R.id.report_icon;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.threat_first_line;
      TextView threatFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (threatFirstLine == null) {
        break missingId;
      }

      // Arguments must stay in constructor parameter order. Several share a type (two ImageViews,
      // three TextViews, two Views), so a swap would still compile but wire the wrong view to a
      // field.
      return new DialogTrialStartedBinding((LinearLayout) rootView, clickableFrame, closeButton,
          dismiss, grayLine, iHaveACode, placeholder, redLine, reportIcon, threatFirstLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
