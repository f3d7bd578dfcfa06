/*
 * Binds the views of the file and folder scan layout to typed fields under a LinearLayout root.
 * inflate inflates the layout, attaches it only on request and hands the root to bind, which
 * passes the found views to the private constructor. Six child views are required, and a missing
 * one ends binding with an exception that names it. The bottom scan button container and the
 * second report line are looked up without a check and stay null when the layout lacks them.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentFileAndFolderScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the bound layout has no view with this ID, so callers must check before each use.
   */
  @Nullable
  public final LinearLayout bottomScanButtonContainer;

  @NonNull
  public final CheckBox checkBoxSelectAll;

  /**
   * Typed as a plain View, so any view class placed at this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView fileList;

  @NonNull
  public final LinearLayout headingList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Also null when absent, and unlike the required fields it is never reported as missing.
   */
  @Nullable
  public final TextView reportSecondLine;

  @NonNull
  public final TextView scanButton;

  private FragmentFileAndFolderScanBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout bottomScanButtonContainer, @NonNull CheckBox checkBoxSelectAll,
      @NonNull View divider, @NonNull RecyclerView fileList, @NonNull LinearLayout headingList,
      @NonNull ProgressBar progressBar, @Nullable TextView reportSecondLine,
      @NonNull TextView scanButton) {
    this.rootView = rootView;
    this.bottomScanButtonContainer = bottomScanButtonContainer;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.divider = divider;
    this.fileList = fileList;
    this.headingList = headingList;
    this.progressBar = progressBar;
    this.reportSecondLine = reportSecondLine;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileAndFolderScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileAndFolderScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so that the layout's own root is returned; a given parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_file_and_folder_scan, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileAndFolderScanBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    // The button container and the second report line are optional and may be null.
    int id;
    missingId: {
      // Neither assigned to id nor followed by a break, so a missing container does not stop
      // binding and does not change which ID a later failure reports.
      LinearLayout bottomScanButtonContainer = ViewBindings.findChildViewById(rootView,
          R.id.bottom_scan_button_container);

      id = R.id.check_box_select_all;
      CheckBox checkBoxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.file_list;
      RecyclerView fileList = ViewBindings.findChildViewById(rootView, id);
      if (fileList == null) {
        break missingId;
      }

      id = R.id.heading_list;
      LinearLayout headingList = ViewBindings.findChildViewById(rootView, id);
      if (headingList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Same optional pattern: a missing view yields null, and id keeps progressBar's ID, which is
      // never reported because no break follows.
      TextView reportSecondLine = ViewBindings.findChildViewById(rootView,
          R.id.report_second_line);

      id = R.id.scan_button;
      TextView scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // Reached once the six required views are found; the cast requires rootView to be a
      // LinearLayout.
      return new FragmentFileAndFolderScanBinding((LinearLayout) rootView, bottomScanButtonContainer,
          checkBoxSelectAll, divider, fileList, headingList, progressBar, reportSecondLine,
          scanButton);
    }
    // id holds the required view whose check failed, and it is resolved to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
