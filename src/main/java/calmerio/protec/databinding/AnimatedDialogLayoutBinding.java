/*
 * Gives typed access to the animated dialog layout: a LinearLayout root holding a custom
 * AnimatedDialogView, a plain view, an explanation text, a confirmation text and two hand images.
 * The inflate overloads inflate the layout and pass the root to bind. bind checks six views in a
 * fixed order and throws an exception naming the first one it cannot find. Otherwise it returns a
 * binding whose fields never change.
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
import calmerio.protec.views.AnimatedDialogView;

public final class AnimatedDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's AnimatedDialogView, so the element with this ID must be that class or a
   * subclass; another class fails with ClassCastException during lookup.
   */
  @NonNull
  public final AnimatedDialogView animationView;

  /**
   * Typed only as View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View blueView;

  @NonNull
  public final TextView explainUsageStats;

  @NonNull
  public final TextView gotIt;

  @NonNull
  public final ImageView handLeft;

  @NonNull
  public final ImageView handRight;

  /**
   * Private, so instances exist only after bind has found all six views.
   */
  private AnimatedDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AnimatedDialogView animationView, @NonNull View blueView,
      @NonNull TextView explainUsageStats, @NonNull TextView gotIt, @NonNull ImageView handLeft,
      @NonNull ImageView handRight) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.blueView = blueView;
    this.explainUsageStats = explainUsageStats;
    this.gotIt = gotIt;
    this.handLeft = handLeft;
    this.handRight = handRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimatedDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimatedDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attaching is left to the next step, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.animated_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimatedDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Checked order is animation_view, blue_view, explain_usage_stats, got_it, hand_left,
    // hand_right. For example, a layout missing only hand_left reaches the exception with id set
    // to R.id.hand_left.
    missingId: {
      id = R.id.animation_view;
      AnimatedDialogView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.blue_view;
      View blueView = ViewBindings.findChildViewById(rootView, id);
      if (blueView == null) {
        break missingId;
      }

      id = R.id.explain_usage_stats;
      TextView explainUsageStats = ViewBindings.findChildViewById(rootView, id);
      if (explainUsageStats == null) {
        break missingId;
      }

      id = R.id.got_it;
      TextView gotIt = ViewBindings.findChildViewById(rootView, id);
      if (gotIt == null) {
        break missingId;
      }

      id = R.id.hand_left;
      ImageView handLeft = ViewBindings.findChildViewById(rootView, id);
      if (handLeft == null) {
        break missingId;
      }

      id = R.id.hand_right;
      ImageView handRight = ViewBindings.findChildViewById(rootView, id);
      if (handRight == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException.
      return new AnimatedDialogLayoutBinding((LinearLayout) rootView, animationView, blueView,
          explainUsageStats, gotIt, handLeft, handRight);
    }
    // Only a break from the block above reaches here, so the message always names a real missing
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
