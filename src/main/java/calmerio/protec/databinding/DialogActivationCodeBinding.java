/*
 * Connects the dialog_activation_code layout to thirteen typed child views, four of which are
 * CutCopyPasteEditText inputs. The inflate overloads create the tree from that layout and send the
 * root to bind. bind resolves every id in field order and throws NullPointerException naming the
 * first id it cannot find. On success the private constructor stores each view in a public final
 * field, and getRoot returns the root for the dialog host. No instance exists with a view missing,
 * so callers never need to check the fields for null.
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
import calmerio.protec.utilities.CutCopyPasteEditText;

public final class DialogActivationCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonActivate;

  @NonNull
  public final FrameLayout clickableFrame;

  @NonNull
  public final ImageView closeButton;

  /**
   * These four fields are typed as CutCopyPasteEditText, so the layout must declare that class
   * under code_edit_text_1 to 4. If a plain view sits under one of those ids, the assignment in
   * bind fails with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final CutCopyPasteEditText codeEditText1;

  @NonNull
  public final CutCopyPasteEditText codeEditText2;

  @NonNull
  public final CutCopyPasteEditText codeEditText3;

  @NonNull
  public final CutCopyPasteEditText codeEditText4;

  /**
   * grayLine and redLine are held as plain View, so any widget class under these ids is accepted,
   * but callers can use only View methods on them.
   */
  @NonNull
  public final View grayLine;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final View redLine;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView threatFirstLine;

  @NonNull
  public final TextView threatMessage;

  private DialogActivationCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonActivate, @NonNull FrameLayout clickableFrame,
      @NonNull ImageView closeButton, @NonNull CutCopyPasteEditText codeEditText1,
      @NonNull CutCopyPasteEditText codeEditText2, @NonNull CutCopyPasteEditText codeEditText3,
      @NonNull CutCopyPasteEditText codeEditText4, @NonNull View grayLine,
      @NonNull LinearLayout placeholder, @NonNull View redLine, @NonNull ImageView reportIcon,
      @NonNull TextView threatFirstLine, @NonNull TextView threatMessage) {
    this.rootView = rootView;
    this.buttonActivate = buttonActivate;
    this.clickableFrame = clickableFrame;
    this.closeButton = closeButton;
    this.codeEditText1 = codeEditText1;
    this.codeEditText2 = codeEditText2;
    this.codeEditText3 = codeEditText3;
    this.codeEditText4 = codeEditText4;
    this.grayLine = grayLine;
    this.placeholder = placeholder;
    this.redLine = redLine;
    this.reportIcon = reportIcon;
    this.threatFirstLine = threatFirstLine;
    this.threatMessage = threatMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent, so the root gets no layout params from a container
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and only then added if requested, so parent supplies
    // layout params either way. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_activation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivationCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // findChildViewById searches the root's children and their descendants, so these views may be
    // nested at any depth. Because id is reassigned before each lookup, when several views are
    // missing only the first in order is reported. For example, if gray_line and threat_message
    // are both absent, the message names gray_line.
    missingId: {
      id = R.id.button_activate;
      TextView buttonActivate = ViewBindings.findChildViewById(rootView, id);
      if (buttonActivate == null) {
        break missingId;
      }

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

      id = R.id.code_edit_text_1;
      CutCopyPasteEditText codeEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText1 == null) {
        break missingId;
      }

      id = R.id.code_edit_text_2;
      CutCopyPasteEditText codeEditText2 = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText2 == null) {
        break missingId;
      }

      id = R.id.code_edit_text_3;
      CutCopyPasteEditText codeEditText3 = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText3 == null) {
        break missingId;
      }

      id = R.id.code_edit_text_4;
      CutCopyPasteEditText codeEditText4 = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText4 == null) {
        break missingId;
      }

      id = R.id.gray_line;
      View grayLine = ViewBindings.findChildViewById(rootView, id);
      if (grayLine == null) {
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

      id = R.id.threat_message;
      TextView threatMessage = ViewBindings.findChildViewById(rootView, id);
      if (threatMessage == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups pass; a root of another class raises
      // ClassCastException here.
      return new DialogActivationCodeBinding((LinearLayout) rootView, buttonActivate, clickableFrame,
          closeButton, codeEditText1, codeEditText2, codeEditText3, codeEditText4, grayLine,
          placeholder, redLine, reportIcon, threatFirstLine, threatMessage);
    }
    // Only a break reaches this line, with id still holding the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
