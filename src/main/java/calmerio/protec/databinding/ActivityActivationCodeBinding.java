/*
 * Gives typed access to the views of the activation code screen: a ScrollView root holding four
 * code entry fields, an activate button, a clickable frame, a header, a line, an icon and message
 * texts. Both inflate overloads inflate the layout and pass its root to bind. bind can also be
 * called directly on a root that is already inflated. bind resolves every required view once and
 * builds the object only when all are found, so the public fields are final and stay fixed for the
 * life of the binding.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;
import calmerio.protec.utilities.CutCopyPasteEditText;

public final class ActivityActivationCodeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ScrollView so callers
   * need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonActivate;

  @NonNull
  public final FrameLayout clickableFrame;

  /**
   * The four code fields are separate required views, looked up in order 1 to 4; if any one is
   * absent from the layout, bind fails instead of returning a partial binding.
   */
  @NonNull
  public final CutCopyPasteEditText codeEditText1;

  @NonNull
  public final CutCopyPasteEditText codeEditText2;

  @NonNull
  public final CutCopyPasteEditText codeEditText3;

  @NonNull
  public final CutCopyPasteEditText codeEditText4;

  @NonNull
  public final TextView comprehensiveProtection;

  @NonNull
  public final View grayLine;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView threatMessage;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * already checked for null.
   */
  private ActivityActivationCodeBinding(@NonNull ScrollView rootView,
      @NonNull TextView buttonActivate, @NonNull FrameLayout clickableFrame,
      @NonNull CutCopyPasteEditText codeEditText1, @NonNull CutCopyPasteEditText codeEditText2,
      @NonNull CutCopyPasteEditText codeEditText3, @NonNull CutCopyPasteEditText codeEditText4,
      @NonNull TextView comprehensiveProtection, @NonNull View grayLine,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout placeholder,
      @NonNull ImageView reportIcon, @NonNull TextView threatMessage) {
    this.rootView = rootView;
    this.buttonActivate = buttonActivate;
    this.clickableFrame = clickableFrame;
    this.codeEditText1 = codeEditText1;
    this.codeEditText2 = codeEditText2;
    this.codeEditText3 = codeEditText3;
    this.codeEditText4 = codeEditText4;
    this.comprehensiveProtection = comprehensiveProtection;
    this.grayLine = grayLine;
    this.headerLayout = headerLayout;
    this.placeholder = placeholder;
    this.reportIcon = reportIcon;
    this.threatMessage = threatMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent and no attaching, so the root
    // gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attaching is false, so the inflater can build the root's
    // layout parameters from it; attaching is done separately below. When attachToParent is true,
    // parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_activation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the same root whether or not it was attached, so the binding works the same in
    // both cases.
    return bind(root);
  }

  @NonNull
  public static ActivityActivationCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block, past the return, to the exception below, with id
    // still set to the failing ID. For example, if button_activate resolves but clickable_frame
    // does not, id is R.id.clickable_frame, and the message names that resource and stops there.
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

      id = R.id.comprehensive_protection;
      TextView comprehensiveProtection = ViewBindings.findChildViewById(rootView, id);
      if (comprehensiveProtection == null) {
        break missingId;
      }

      id = R.id.gray_line;
      View grayLine = ViewBindings.findChildViewById(rootView, id);
      if (grayLine == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.placeholder;
      LinearLayout placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.report_icon;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.threat_message;
      TextView threatMessage = ViewBindings.findChildViewById(rootView, id);
      if (threatMessage == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; a root that is not a ScrollView throws
      // ClassCastException here.
      return new ActivityActivationCodeBinding((ScrollView) rootView, buttonActivate, clickableFrame,
          codeEditText1, codeEditText2, codeEditText3, codeEditText4, comprehensiveProtection,
          grayLine, headerLayout, placeholder, reportIcon, threatMessage);
    }
    // getResourceName turns the numeric ID into its full "package:id/name" form, so the error
    // names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
