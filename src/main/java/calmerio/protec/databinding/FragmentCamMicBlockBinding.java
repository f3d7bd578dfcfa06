/*
 * Wraps the camera and microphone block screen's views in typed fields. inflate builds the view
 * tree and passes its root to bind. bind looks up each required child by id, then either returns
 * one instance holding all of them or throws with the name of the first id it could not find.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

/**
 * Holds the views of R.layout.fragment_cam_mic_block.
 */
public final class FragmentCamMicBlockBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, the one method the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appDisabled;

  @NonNull
  public final RecyclerView appsList;

  @NonNull
  public final CheckBox camMainSwitch;

  @NonNull
  public final ImageView goBackButton;

  @NonNull
  public final CheckBox micMainSwitch;

  @NonNull
  public final ProgressBar progress;

  private FragmentCamMicBlockBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appDisabled, @NonNull RecyclerView appsList,
      @NonNull CheckBox camMainSwitch, @NonNull ImageView goBackButton,
      @NonNull CheckBox micMainSwitch, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.appDisabled = appDisabled;
    this.appsList = appsList;
    this.camMainSwitch = camMainSwitch;
    this.goBackButton = goBackButton;
    this.micMainSwitch = micMainSwitch;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCamMicBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root, so the root has none
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCamMicBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params for it.
    // Attaching is a separate step, so bind always gets the layout's own root and not the parent.
    // A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cam_mic_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCamMicBlockBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out to one shared error path below, and id always holds the id
    // tried last.
    missingId: {
      id = R.id.app_disabled;
      TextView appDisabled = ViewBindings.findChildViewById(rootView, id);
      if (appDisabled == null) {
        break missingId;
      }

      id = R.id.apps_list;
      RecyclerView appsList = ViewBindings.findChildViewById(rootView, id);
      if (appsList == null) {
        break missingId;
      }

      id = R.id.cam_main_switch;
      CheckBox camMainSwitch = ViewBindings.findChildViewById(rootView, id);
      if (camMainSwitch == null) {
        break missingId;
      }

      id = R.id.go_back_button;
      ImageView goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.mic_main_switch;
      CheckBox micMainSwitch = ViewBindings.findChildViewById(rootView, id);
      if (micMainSwitch == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentCamMicBlockBinding((LinearLayout) rootView, appDisabled, appsList,
          camMainSwitch, goBackButton, micMainSwitch, progress);
    }
    // Turns the numeric id into its package:type/entry name, so the message shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
