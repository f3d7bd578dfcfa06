/*
 * Holds direct references to the views of the scan progress layout under a LinearLayout root: a
 * CircularProgressBar and a ProgressBar, text views for the current file, files scanned, files to
 * scan, issues found and scan status, a preparing-for-scan layout with its text, a stop-scan image
 * and an optional FrameLayout bottom container. inflate builds the layout and forwards its root to
 * bind. bind resolves the ten required views and throws on the first one missing, so the
 * constructor never receives null for them.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;
import calmerio.protec.views.CircularProgressBar;

public final class FragmentScanProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view may be null: bind does not check it, so it is null when the inflated layout lacks
   * bottom_button_container. Here it is typed FrameLayout, while the privacy main and scan report
   * bindings type the same ID as LinearLayout, so each layout decides the type.
   */
  @Nullable
  public final FrameLayout bottomButtonContainer;

  @NonNull
  public final TextView currentFile;

  @NonNull
  public final CircularProgressBar customProgressBar;

  @NonNull
  public final TextView filesScanned;

  @NonNull
  public final TextView filesToScanText;

  @NonNull
  public final TextView numberOfIssuesFound;

  @NonNull
  public final LinearLayout preparingForScanLayout;

  @NonNull
  public final TextView preparingForScanTextView;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final TextView scanStatus;

  @NonNull
  public final ImageView stopScan;

  private FragmentScanProgressBinding(@NonNull LinearLayout rootView,
      @Nullable FrameLayout bottomButtonContainer, @NonNull TextView currentFile,
      @NonNull CircularProgressBar customProgressBar, @NonNull TextView filesScanned,
      @NonNull TextView filesToScanText, @NonNull TextView numberOfIssuesFound,
      @NonNull LinearLayout preparingForScanLayout, @NonNull TextView preparingForScanTextView,
      @NonNull ProgressBar scanProgressBar, @NonNull TextView scanStatus,
      @NonNull ImageView stopScan) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.currentFile = currentFile;
    this.customProgressBar = customProgressBar;
    this.filesScanned = filesScanned;
    this.filesToScanText = filesToScanText;
    this.numberOfIssuesFound = numberOfIssuesFound;
    this.preparingForScanLayout = preparingForScanLayout;
    this.preparingForScanTextView = preparingForScanTextView;
    this.scanProgressBar = scanProgressBar;
    this.scanStatus = scanStatus;
    this.stopScan = stopScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new layout root and uses the parent only for layout params.
    // root is attached by hand afterwards so that bind receives the layout itself. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_scan_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanProgressBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // The optional container is looked up first and never assigns id. So when current_file, the
    // first required view, is missing, id holds R.id.current_file and the message names it. Each
    // later step overwrites id before its lookup and the first null breaks out, so only the
    // earliest missing view is reported even if several are absent.
    missingId: {
      FrameLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_button_container);

      id = R.id.current_file;
      TextView currentFile = ViewBindings.findChildViewById(rootView, id);
      if (currentFile == null) {
        break missingId;
      }

      id = R.id.custom_progressBar;
      CircularProgressBar customProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (customProgressBar == null) {
        break missingId;
      }

      id = R.id.files_scanned;
      TextView filesScanned = ViewBindings.findChildViewById(rootView, id);
      if (filesScanned == null) {
        break missingId;
      }

      id = R.id.filesToScanText;
      TextView filesToScanText = ViewBindings.findChildViewById(rootView, id);
      if (filesToScanText == null) {
        break missingId;
      }

      id = R.id.number_of_issues_found;
      TextView numberOfIssuesFound = ViewBindings.findChildViewById(rootView, id);
      if (numberOfIssuesFound == null) {
        break missingId;
      }

      id = R.id.preparingForScanLayout;
      LinearLayout preparingForScanLayout = ViewBindings.findChildViewById(rootView, id);
      if (preparingForScanLayout == null) {
        break missingId;
      }

      id = R.id.preparingForScanTextView;
      TextView preparingForScanTextView = ViewBindings.findChildViewById(rootView, id);
      if (preparingForScanTextView == null) {
        break missingId;
      }

      id = R.id.scan_progress_bar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.scan_status;
      TextView scanStatus = ViewBindings.findChildViewById(rootView, id);
      if (scanStatus == null) {
        break missingId;
      }

      id = R.id.stop_scan;
      ImageView stopScan = ViewBindings.findChildViewById(rootView, id);
      if (stopScan == null) {
        break missingId;
      }

      // Reached only after all ten required lookups succeed. The cast to LinearLayout throws
      // ClassCastException for any other root type.
      return new FragmentScanProgressBinding((LinearLayout) rootView, bottomButtonContainer,
          currentFile, customProgressBar, filesScanned, filesToScanText, numberOfIssuesFound,
          preparingForScanLayout, preparingForScanTextView, scanProgressBar, scanStatus, stopScan);
    }
    // getResourceName turns the numeric ID left in id into its full resource name in
    // package:type/entry form, so the NullPointerException message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
