/*
 * Gives typed access to the dialog_microphone_usage layout: a LinearLayout root holding a button
 * container and agree and decline buttons. inflate inflates the layout and passes the root to
 * bind. bind finds the three views by id and throws as soon as one of them is absent.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogMicrophoneUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDecline;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private DialogMicrophoneUsageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomButtonContainer, @NonNull Button btnAgree,
      @NonNull Button btnDecline) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnAgree = btnAgree;
    this.btnDecline = btnDecline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMicrophoneUsageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMicrophoneUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; the parent only shapes its layout
    // parameters.
    View root = inflater.inflate(R.layout.dialog_microphone_usage, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in order and stops at the first miss. If btn_agree is absent, btn_decline
   * is never checked, and the exception names btn_agree.
   */
  @NonNull
  public static DialogMicrophoneUsageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.bottom_button_container;
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.btn_agree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      Button btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new DialogMicrophoneUsageBinding((LinearLayout) rootView, bottomButtonContainer,
          btnAgree, btnDecline);
    }
    // Reached only when a lookup returned null; the resource name of the last id tried goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
