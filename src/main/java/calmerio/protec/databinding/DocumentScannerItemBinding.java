/*
 * Binds a document scanner list item layout, giving typed access to its checkbox, image, three
 * labels, action container, and view and delete buttons. inflate loads the layout and passes its
 * root to bind, which resolves each child by ID. The instance keeps those references, so callers
 * can update the item without further lookups. bind either returns a complete object or throws
 * naming the first absent ID.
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

public final class DocumentScannerItemBinding implements ViewBinding {
  /**
   * rootView is private and reached only through getRoot, which returns it typed as LinearLayout
   * rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionsView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView detectionType;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileType;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView viewButton;

  private DocumentScannerItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionsView, @NonNull CheckBox checkbox, @NonNull TextView deleteButton,
      @NonNull TextView detectionType, @NonNull TextView fileName, @NonNull TextView fileType,
      @NonNull ImageView image, @NonNull TextView viewButton) {
    this.rootView = rootView;
    this.actionsView = actionsView;
    this.checkbox = checkbox;
    this.deleteButton = deleteButton;
    this.detectionType = detectionType;
    this.fileName = fileName;
    this.fileType = fileType;
    this.image = image;
    this.viewButton = viewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentScannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentScannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than through the inflater, because an attaching
    // inflate call returns parent, which bind could not treat as this layout's root.
    View root = inflater.inflate(R.layout.document_scanner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentScannerItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before calling findChildViewById, which searches the root's
    // descendants. On a null result the break skips the constructor, leaving id at the failing
    // resource for the message below.
    missingId: {
      id = R.id.actions_view;
      LinearLayout actionsView = ViewBindings.findChildViewById(rootView, id);
      if (actionsView == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete_button;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.detection_type;
      TextView detectionType = ViewBindings.findChildViewById(rootView, id);
      if (detectionType == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_type;
      TextView fileType = ViewBindings.findChildViewById(rootView, id);
      if (fileType == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.view_button;
      TextView viewButton = ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new DocumentScannerItemBinding((LinearLayout) rootView, actionsView, checkbox,
          deleteButton, detectionType, fileName, fileType, image, viewButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
