/*
 * Binds the dialog_permissions layout to typed fields: a LinearLayout root with two text views and
 * cancel and try-again buttons. inflate inflates the layout and hands the root to bind. bind looks
 * up the four children by id and builds the binding only when all of them are present. Otherwise
 * it throws with the name of the first missing id.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button tryAgainBtn;

  /**
   * Private; bind is the only caller, so no argument reaches it as null.
   */
  private DialogPermissionsBinding(@NonNull LinearLayout rootView, @NonNull TextView appName,
      @NonNull Button cancelBtn, @NonNull TextView messageTextView, @NonNull Button tryAgainBtn) {
    this.rootView = rootView;
    this.appName = appName;
    this.cancelBtn = cancelBtn;
    this.messageTextView = messageTextView;
    this.tryAgainBtn = tryAgainBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root starts detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; the parent, if given, is used only for layout
    // parameters.
    View root = inflater.inflate(R.layout.dialog_permissions, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks appName, cancel_btn, message_text_view and try_again_btn in that order. If cancel_btn
   * and try_again_btn are both absent, the lookup breaks at cancel_btn, so that is the name in the
   * message.
   */
  @NonNull
  public static DialogPermissionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.try_again_btn;
      Button tryAgainBtn = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainBtn == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException for any other root type.
      return new DialogPermissionsBinding((LinearLayout) rootView, appName, cancelBtn,
          messageTextView, tryAgainBtn);
    }
    // Reached only through a break; id still holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
