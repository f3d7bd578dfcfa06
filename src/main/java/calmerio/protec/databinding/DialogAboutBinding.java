/*
 * Connects the dialog_about layout to typed fields. The inflate overloads build the view tree and
 * pass its root to bind. bind finds each required child by id, stops at the first one that is
 * absent, and otherwise returns an instance whose view references never change. Callers fill in or
 * wire up the dialog through the public fields and hand getRoot to whatever displays it.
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

public final class DialogAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activationDate;

  @NonNull
  public final TextView androidId;

  @NonNull
  public final ImageView closeButton;

  /**
   * bind does not look this view up by id: it assigns the root itself, so frame and getRoot return
   * one LinearLayout.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final TextView licenseNumber;

  @NonNull
  public final TextView licenseValidity;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView rightsReserved;

  @NonNull
  public final TextView version;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded,
   * and no field can be null.
   */
  private DialogAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView activationDate,
      @NonNull TextView androidId, @NonNull ImageView closeButton, @NonNull LinearLayout frame,
      @NonNull TextView licenseNumber, @NonNull TextView licenseValidity,
      @NonNull TextView privacyPolicy, @NonNull TextView rightsReserved, @NonNull TextView version) {
    this.rootView = rootView;
    this.activationDate = activationDate;
    this.androidId = androidId;
    this.closeButton = closeButton;
    this.frame = frame;
    this.licenseNumber = licenseNumber;
    this.licenseValidity = licenseValidity;
    this.privacyPolicy = privacyPolicy;
    this.rightsReserved = rightsReserved;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent while passing false to inflate lets the parent supply layout params
    // for the root, and attaching stays a separate step. If attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the missing view.
    // Lookups stop at the first gap: a layout lacking both android_id and version reports only
    // android_id.
    missingId: {
      id = R.id.activation_date;
      TextView activationDate = ViewBindings.findChildViewById(rootView, id);
      if (activationDate == null) {
        break missingId;
      }

      id = R.id.android_id;
      TextView androidId = ViewBindings.findChildViewById(rootView, id);
      if (androidId == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a LinearLayout throws
      // ClassCastException here, once the first three lookups have passed.
      LinearLayout frame = (LinearLayout) rootView;

      id = R.id.license_number;
      TextView licenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (licenseNumber == null) {
        break missingId;
      }

      id = R.id.license_validity;
      TextView licenseValidity = ViewBindings.findChildViewById(rootView, id);
      if (licenseValidity == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.rights_reserved;
      TextView rightsReserved = ViewBindings.findChildViewById(rootView, id);
      if (rightsReserved == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new DialogAboutBinding((LinearLayout) rootView, activationDate, androidId, closeButton,
          frame, licenseNumber, licenseValidity, privacyPolicy, rightsReserved, version);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
