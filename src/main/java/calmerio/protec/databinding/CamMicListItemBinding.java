/*
 * Gives typed access to one camera and microphone row: an app icon and name, camera and microphone
 * checkboxes inside their own field layouts, and two text views. The inflate overloads inflate the
 * layout and pass the root to bind. bind looks up eight child views and takes buttonApp from the
 * root itself, so that field and getRoot return the same object. If a lookup fails, bind throws an
 * exception naming the missing ID.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class CamMicListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appListIcon;

  @NonNull
  public final TextView appListName;

  @NonNull
  public final CheckBox appSwitchCam;

  @NonNull
  public final CheckBox appSwitchMic;

  /**
   * The same object as the private root, exposed publicly as a LinearLayout; it is not a separate
   * view inside the row.
   */
  @NonNull
  public final LinearLayout buttonApp;

  @NonNull
  public final LinearLayout camField;

  @NonNull
  public final LinearLayout micField;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Receives the root twice, once as rootView and once as buttonApp, both taken from the same
   * argument in bind.
   */
  private CamMicListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView appListIcon,
      @NonNull TextView appListName, @NonNull CheckBox appSwitchCam,
      @NonNull CheckBox appSwitchMic, @NonNull LinearLayout buttonApp,
      @NonNull LinearLayout camField, @NonNull LinearLayout micField, @NonNull TextView textView6,
      @NonNull TextView textView7) {
    this.rootView = rootView;
    this.appListIcon = appListIcon;
    this.appListName = appListName;
    this.appSwitchCam = appSwitchCam;
    this.appSwitchMic = appSwitchMic;
    this.buttonApp = buttonApp;
    this.camField = camField;
    this.micField = micField;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CamMicListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CamMicListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters; attaching happens after inflation and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cam_mic_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CamMicListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Order is app_list_icon, app_list_name, app_switch_cam, app_switch_mic, cam_field, mic_field,
    // textView6, textView7. For example, if mic_field is missing, id is R.id.mic_field at the
    // break.
    missingId: {
      id = R.id.app_list_icon;
      ImageView appListIcon = ViewBindings.findChildViewById(rootView, id);
      if (appListIcon == null) {
        break missingId;
      }

      id = R.id.app_list_name;
      TextView appListName = ViewBindings.findChildViewById(rootView, id);
      if (appListName == null) {
        break missingId;
      }

      id = R.id.app_switch_cam;
      CheckBox appSwitchCam = ViewBindings.findChildViewById(rootView, id);
      if (appSwitchCam == null) {
        break missingId;
      }

      id = R.id.app_switch_mic;
      CheckBox appSwitchMic = ViewBindings.findChildViewById(rootView, id);
      if (appSwitchMic == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById searches beneath the root and would not match an
      // ID set on the root itself. This step cannot fail, and id still holds R.id.app_switch_mic,
      // which is never reported because no break follows.
      LinearLayout buttonApp = (LinearLayout) rootView;

      id = R.id.cam_field;
      LinearLayout camField = ViewBindings.findChildViewById(rootView, id);
      if (camField == null) {
        break missingId;
      }

      id = R.id.mic_field;
      LinearLayout micField = ViewBindings.findChildViewById(rootView, id);
      if (micField == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here and again above for buttonApp, so a root of another
      // type would already have thrown at that earlier cast.
      return new CamMicListItemBinding((LinearLayout) rootView, appListIcon, appListName,
          appSwitchCam, appSwitchMic, buttonApp, camField, micField, textView6, textView7);
    }
    // Reached only through a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
