/*
 * Gives typed access to the dialog_select_dark_web_scan_type layout: a LinearLayout root with an
 * email choice and a password choice as text views. inflate inflates the layout and passes its
 * root to bind. bind finds both choices by id and throws with the name of the first one absent.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogSelectDarkWebScanTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView selectEmail;

  @NonNull
  public final TextView selectPassword;

  private DialogSelectDarkWebScanTypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView selectEmail, @NonNull TextView selectPassword) {
    this.rootView = rootView;
    this.selectEmail = selectEmail;
    this.selectPassword = selectPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDarkWebScanTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDarkWebScanTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root; the parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.dialog_select_dark_web_scan_type, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attaching to a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * select_email is checked before select_password. If both are absent, the lookup stops at
   * select_email and the message names it.
   */
  @NonNull
  public static DialogSelectDarkWebScanTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.select_email;
      TextView selectEmail = ViewBindings.findChildViewById(rootView, id);
      if (selectEmail == null) {
        break missingId;
      }

      id = R.id.select_password;
      TextView selectPassword = ViewBindings.findChildViewById(rootView, id);
      if (selectPassword == null) {
        break missingId;
      }

      // ClassCastException here if the root is not a LinearLayout.
      return new DialogSelectDarkWebScanTypeBinding((LinearLayout) rootView, selectEmail,
          selectPassword);
    }
    // Reached only by a break; id holds the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
