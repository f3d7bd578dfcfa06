/*
 * Holds typed references to the three text views of the scan-type selection dialog layout, so
 * callers can avoid repeated lookups. Either inflate overload loads the layout and hands its root
 * to bind. bind looks up each child by ID and builds the instance. Callers then use getRoot as the
 * dialog content and the public fields for text or click handling.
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

public final class DialogSelectScanTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView automatic;

  @NonNull
  public final TextView fileAndFolder;

  @NonNull
  public final TextView onDemand;

  private DialogSelectScanTypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView automatic, @NonNull TextView fileAndFolder, @NonNull TextView onDemand) {
    this.rootView = rootView;
    this.automatic = automatic;
    this.fileAndFolder = fileAndFolder;
    this.onDemand = onDemand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectScanTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectScanTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout's own root, which
    // bind needs, while parent still supplies layout parameters. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select_scan_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectScanTypeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id always holds the last ID tried, so breaking out on a null
    // reports the first missing view by its resource name.
    missingId: {
      id = R.id.automatic;
      TextView automatic = ViewBindings.findChildViewById(rootView, id);
      if (automatic == null) {
        break missingId;
      }

      id = R.id.file_and_folder;
      TextView fileAndFolder = ViewBindings.findChildViewById(rootView, id);
      if (fileAndFolder == null) {
        break missingId;
      }

      id = R.id.on_demand;
      TextView onDemand = ViewBindings.findChildViewById(rootView, id);
      if (onDemand == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogSelectScanTypeBinding((LinearLayout) rootView, automatic, fileAndFolder,
          onDemand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
