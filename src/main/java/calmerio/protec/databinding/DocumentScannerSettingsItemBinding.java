/*
 * Gives typed access to one row of the document scanner settings list: a term label, a preset
 * checkbox, a delete icon and a separator, under a ConstraintLayout root. inflate produces the
 * view tree and bind resolves the four children by ID, throwing if any is absent. The fields are
 * therefore never null after construction.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DocumentScannerSettingsItemBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout, so getRoot returns that type and bind casts the given view to
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final CheckBox presetCheckBox;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView term;

  private DocumentScannerSettingsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deleteButton, @NonNull CheckBox presetCheckBox, @NonNull View separator,
      @NonNull TextView term) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.presetCheckBox = presetCheckBox;
    this.separator = separator;
    this.term = term;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentScannerSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentScannerSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only provides layout parameters during inflation. The view is added to
    // it afterwards only if attachToParent is true, in which case parent cannot be null.
    View root = inflater.inflate(R.layout.document_scanner_settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentScannerSettingsItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run delete button, preset checkbox, separator, then term. If both the separator and
    // term were missing, the message would name only the separator, because the first failure ends
    // the block.
    missingId: {
      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.preset_check_box;
      CheckBox presetCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (presetCheckBox == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.term;
      TextView term = ViewBindings.findChildViewById(rootView, id);
      if (term == null) {
        break missingId;
      }

      return new DocumentScannerSettingsItemBinding((ConstraintLayout) rootView, deleteButton,
          presetCheckBox, separator, term);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
