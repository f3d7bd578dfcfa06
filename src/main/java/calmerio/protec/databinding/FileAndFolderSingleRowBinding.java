/*
 * Binds one row of a file and folder list, exposing a selection checkbox, an icon, a name label
 * and the LinearLayout that holds the file data. Instances come from inflate, which loads the row
 * layout, or from bind on an existing view. In both cases bind resolves the children and either
 * returns a full binding or throws naming the missing ID.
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

public final class FileAndFolderSingleRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxSelect;

  /**
   * fileData is a child LinearLayout found by its own ID, distinct from the root returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout fileData;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileName;

  private FileAndFolderSingleRowBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxSelect, @NonNull LinearLayout fileData, @NonNull ImageView fileIcon,
      @NonNull TextView fileName) {
    this.rootView = rootView;
    this.checkBoxSelect = checkBoxSelect;
    this.fileData = fileData;
    this.fileIcon = fileIcon;
    this.fileName = fileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileAndFolderSingleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileAndFolderSingleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_and_folder_single_row, parent, false);
    // The inflater was told not to attach, so the row is added here only on request, and parent
    // must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileAndFolderSingleRowBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it pointing at the first child that
    // could not be found.
    missingId: {
      id = R.id.check_box_select;
      CheckBox checkBoxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelect == null) {
        break missingId;
      }

      id = R.id.file_data;
      LinearLayout fileData = ViewBindings.findChildViewById(rootView, id);
      if (fileData == null) {
        break missingId;
      }

      id = R.id.file_icon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      return new FileAndFolderSingleRowBinding((LinearLayout) rootView, checkBoxSelect, fileData,
          fileIcon, fileName);
    }
    // Reached only through a break. The message joins the fixed prefix with the resource name, so
    // an absent icon yields text ending in id/file_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
