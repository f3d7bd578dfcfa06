/*
 * Connects the dialog_camera_usage layout to a button container and two buttons. The inflate
 * overloads build the tree and hand it to bind, which finds all three views or throws
 * NullPointerException naming the first missing id. The returned binding exposes the buttons for
 * click handling, and getRoot provides the dialog's content view.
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

public final class DialogCameraUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind looks up btnAgree and btnDecline from the root, not from this container, so the buttons
   * may sit anywhere in the tree.
   */
  @NonNull
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDecline;

  private DialogCameraUsageBinding(@NonNull LinearLayout rootView,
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
  public static DialogCameraUsageBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses a null parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.dialog_camera_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraUsageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run in field order and stop at the first absent view, whose id stays in id
    // for the message.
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

      // If the root is not a LinearLayout, this cast throws ClassCastException after all three
      // lookups succeed.
      return new DialogCameraUsageBinding((LinearLayout) rootView, bottomButtonContainer, btnAgree,
          btnDecline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
