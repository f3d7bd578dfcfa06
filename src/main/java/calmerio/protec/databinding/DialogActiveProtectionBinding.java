/*
 * Connects the dialog_active_protection layout to eleven typed child views. These include two
 * button texts, four threat text lines and decorative frame, line and icon views. Either inflate
 * overload produces the tree and passes its root to bind. bind finds every child by id before
 * building the instance, so a returned binding always has all eleven views present. The public
 * final fields are then used to fill in and react to the dialog, and getRoot supplies the view to
 * show.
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

public final class DialogActiveProtectionBinding implements ViewBinding {
  /**
   * The root stays private and reaches callers through getRoot as the LinearLayout type, so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonDelete;

  @NonNull
  public final TextView buttonIgnore;

  @NonNull
  public final FrameLayout clickableFrame;

  /**
   * grayLine and redLine are plain View, so bind accepts any view class under gray_line and
   * red_line.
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

  @NonNull
  public final TextView threatSecondLine;

  @NonNull
  public final TextView threatTitle;

  /**
   * The constructor only copies references. bind has already checked that each one is non-null.
   */
  private DialogActiveProtectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonDelete, @NonNull TextView buttonIgnore,
      @NonNull FrameLayout clickableFrame, @NonNull View grayLine,
      @NonNull LinearLayout placeholder, @NonNull View redLine, @NonNull ImageView reportIcon,
      @NonNull TextView threatFirstLine, @NonNull TextView threatMessage,
      @NonNull TextView threatSecondLine, @NonNull TextView threatTitle) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonIgnore = buttonIgnore;
    this.clickableFrame = clickableFrame;
    this.grayLine = grayLine;
    this.placeholder = placeholder;
    this.redLine = redLine;
    this.reportIcon = reportIcon;
    this.threatFirstLine = threatFirstLine;
    this.threatMessage = threatMessage;
    this.threatSecondLine = threatSecondLine;
    this.threatTitle = threatTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActiveProtectionBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so the root is inflated without container
    // layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActiveProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; addView runs afterwards only when asked, so parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_active_protection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActiveProtectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block turns each failed lookup into a jump to the error path. id keeps the id of
    // the view that failed, which makes the message exact. Lookups run in field order, and the
    // first missing id ends the search.
    missingId: {
      id = R.id.button_delete;
      TextView buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_ignore;
      TextView buttonIgnore = ViewBindings.findChildViewById(rootView, id);
      if (buttonIgnore == null) {
        break missingId;
      }

      id = R.id.clickable_frame;
      FrameLayout clickableFrame = ViewBindings.findChildViewById(rootView, id);
      if (clickableFrame == null) {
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

      id = R.id.threat_second_line;
      TextView threatSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (threatSecondLine == null) {
        break missingId;
      }

      id = R.id.threat_title;
      TextView threatTitle = ViewBindings.findChildViewById(rootView, id);
      if (threatTitle == null) {
        break missingId;
      }

      // The root is cast here after all eleven lookups pass; if it is not a LinearLayout,
      // ClassCastException replaces the usual missing-view error.
      return new DialogActiveProtectionBinding((LinearLayout) rootView, buttonDelete, buttonIgnore,
          clickableFrame, grayLine, placeholder, redLine, reportIcon, threatFirstLine, threatMessage,
          threatSecondLine, threatTitle);
    }
    // getResourceName resolves the failed numeric id to its full resource name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
