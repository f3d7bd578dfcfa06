/*
 * Binds the fragment_update layout, rooted at a LinearLayout, to nine typed child fields: a
 * LinearLayout, five TextViews, a FrameLayout, a ProgressBar and a RelativeLayout. Either inflate
 * overload builds the tree and passes it to bind, which resolves each child by ID. bind fails on
 * the first required view it cannot find, or otherwise calls the private constructor.
 * bottomUpdateAppButtonContainer is the only field that may be null, because bind stores it
 * unchecked.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentUpdateBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind fills it by casting the passed view to LinearLayout, so the
   * layout root must be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * May be null: bind assigns the lookup result without a check, so callers must test it before
   * use.
   */
  @Nullable
  public final LinearLayout bottomUpdateAppButtonContainer;

  @NonNull
  public final TextView buttonUpdateApp;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final TextView textFirstLine2;

  @NonNull
  public final TextView textSecondLine2;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout updateAppSection;

  /**
   * Private, so instances come only from bind. It only assigns the ten arguments to fields.
   */
  private FragmentUpdateBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout bottomUpdateAppButtonContainer, @NonNull TextView buttonUpdateApp,
      @NonNull FrameLayout frame2, @NonNull ProgressBar progressBar2, @NonNull TextView subtitle2,
      @NonNull TextView textFirstLine2, @NonNull TextView textSecondLine2,
      @NonNull TextView title, @NonNull RelativeLayout updateAppSection) {
    this.rootView = rootView;
    this.bottomUpdateAppButtonContainer = bottomUpdateAppButtonContainer;
    this.buttonUpdateApp = buttonUpdateApp;
    this.frame2 = frame2;
    this.progressBar2 = progressBar2;
    this.subtitle2 = subtitle2;
    this.textFirstLine2 = textFirstLine2;
    this.textSecondLine2 = textSecondLine2;
    this.title = title;
    this.updateAppSection = updateAppSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToRoot true, LayoutInflater would return the parent rather than the layout root, so
   * the inflater is told not to attach and addView attaches instead. Passing attachToParent true
   * with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Here the unchecked lookup comes first, so its ID is overwritten before any check can fail and
   * never appears in an error. For example, if progress_bar_2 is absent, button_update_app and
   * frame_2 are found, id becomes R.id.progress_bar_2, and the break leads to a message naming
   * progress_bar_2.
   */
  @NonNull
  public static FragmentUpdateBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.bottom_update_app_button_container;
      // There is no null check, so a missing container leaves the field null without stopping the
      // bind.
      LinearLayout bottomUpdateAppButtonContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.button_update_app;
      TextView buttonUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateApp == null) {
        break missingId;
      }

      id = R.id.frame_2;
      FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.progress_bar_2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.subtitle_2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.text_first_line_2;
      TextView textFirstLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textFirstLine2 == null) {
        break missingId;
      }

      id = R.id.text_second_line_2;
      TextView textSecondLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textSecondLine2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update_app_section;
      RelativeLayout updateAppSection = ViewBindings.findChildViewById(rootView, id);
      if (updateAppSection == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout. It is not
      // caught here.
      return new FragmentUpdateBinding((LinearLayout) rootView, bottomUpdateAppButtonContainer,
          buttonUpdateApp, frame2, progressBar2, subtitle2, textFirstLine2, textSecondLine2, title,
          updateAppSection);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName gives
    // the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
