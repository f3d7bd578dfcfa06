/*
 * Connects the dialog_buy_now layout to eleven typed child views, among them month and year labels
 * with their price texts, a title and a close button. The inflate overloads create the tree and
 * call bind with its root. bind checks each id in order and builds the instance only when every
 * view has been found, and otherwise throws NullPointerException naming the missing id. Callers
 * fill in or wire up the dialog through the public fields and show getRoot.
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

public final class DialogBuyNowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout clickableFrame;

  @NonNull
  public final ImageView closeButton;

  /**
   * grayLine and redLine are plain View references, so no particular widget class is needed under
   * these ids.
   */
  @NonNull
  public final View grayLine;

  @NonNull
  public final TextView month;

  @NonNull
  public final TextView monthPrice;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final View redLine;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView year;

  @NonNull
  public final TextView yearPrice;

  /**
   * The constructor is reachable only from bind, which guarantees all eleven arguments are
   * non-null.
   */
  private DialogBuyNowBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout clickableFrame,
      @NonNull ImageView closeButton, @NonNull View grayLine, @NonNull TextView month,
      @NonNull TextView monthPrice, @NonNull LinearLayout placeholder, @NonNull View redLine,
      @NonNull ImageView reportIcon, @NonNull TextView title, @NonNull TextView year,
      @NonNull TextView yearPrice) {
    this.rootView = rootView;
    this.clickableFrame = clickableFrame;
    this.closeButton = closeButton;
    this.grayLine = grayLine;
    this.month = month;
    this.monthPrice = monthPrice;
    this.placeholder = placeholder;
    this.redLine = redLine;
    this.reportIcon = reportIcon;
    this.title = title;
    this.year = year;
    this.yearPrice = yearPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyNowBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload calls the three-argument form with a null parent and no attach, so the root
    // gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the parent's layout params on the root;
    // addView then runs only for attachToParent true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_buy_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyNowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order, so the error reports the earliest missing view. For example, a
    // layout missing only year_price passes the first ten lookups, and the message then names
    // year_price.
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

      id = R.id.gray_line;
      View grayLine = ViewBindings.findChildViewById(rootView, id);
      if (grayLine == null) {
        break missingId;
      }

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.month_price;
      TextView monthPrice = ViewBindings.findChildViewById(rootView, id);
      if (monthPrice == null) {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.year;
      TextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      id = R.id.year_price;
      TextView yearPrice = ViewBindings.findChildViewById(rootView, id);
      if (yearPrice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout at construction; another root class raises
      // ClassCastException, not the missing-view error.
      return new DialogBuyNowBinding((LinearLayout) rootView, clickableFrame, closeButton, grayLine,
          month, monthPrice, placeholder, redLine, reportIcon, title, year, yearPrice);
    }
    // id still holds the id of the lookup that returned null, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
