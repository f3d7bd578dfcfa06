/*
 * Holds typed references to the views of the document scanner layout so callers reach each view
 * without repeated ID lookups. Callers get an instance from inflate, which inflates the layout and
 * passes its root to bind, or call bind directly on a view that is already inflated. bind resolves
 * all nineteen child views and calls the private constructor only after every lookup succeeds, so
 * every public field is non-null on any instance that exists. getRoot returns the top
 * LinearLayout, which is the view to place in a hierarchy.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import calmerio.protec.views.CircularProgressBar;

public final class FragmentDocumentScannerBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and exposed only through getRoot, whose return type
   * narrows the ViewBinding contract to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomScanButtonContainer;

  @NonNull
  public final TextView buttonScan;

  @NonNull
  public final CheckBox checkboxSelectAll;

  /**
   * Typed as the app's own CircularProgressBar class, so the layout must declare that exact class
   * at this ID or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressBar customProgressBar;

  @NonNull
  public final RecyclerView documentList;

  @NonNull
  public final ImageView documentScannerSettings;

  @NonNull
  public final TextView documentsFoundCount;

  @NonNull
  public final LinearLayout documentsFrame;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout layoutScannedFilesCount;

  @NonNull
  public final TextView numberOfItemsFound;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final TextView scannedFilesNumber;

  @NonNull
  public final TextView scannedFilesText;

  @NonNull
  public final TextView textScanning;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalFiles;

  @NonNull
  public final TextView totalFilesNumber;

  /**
   * Private, so the only way to build an instance is through bind after it has found every
   * required view; the constructor stores the references without checking them again.
   */
  private FragmentDocumentScannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomScanButtonContainer, @NonNull TextView buttonScan,
      @NonNull CheckBox checkboxSelectAll, @NonNull CircularProgressBar customProgressBar,
      @NonNull RecyclerView documentList, @NonNull ImageView documentScannerSettings,
      @NonNull TextView documentsFoundCount, @NonNull LinearLayout documentsFrame,
      @NonNull TextView info, @NonNull LinearLayout layoutScannedFilesCount,
      @NonNull TextView numberOfItemsFound, @NonNull FrameLayout progressView,
      @NonNull ProgressBar scanProgressBar, @NonNull TextView scannedFilesNumber,
      @NonNull TextView scannedFilesText, @NonNull TextView textScanning, @NonNull TextView title,
      @NonNull TextView totalFiles, @NonNull TextView totalFilesNumber) {
    this.rootView = rootView;
    this.bottomScanButtonContainer = bottomScanButtonContainer;
    this.buttonScan = buttonScan;
    this.checkboxSelectAll = checkboxSelectAll;
    this.customProgressBar = customProgressBar;
    this.documentList = documentList;
    this.documentScannerSettings = documentScannerSettings;
    this.documentsFoundCount = documentsFoundCount;
    this.documentsFrame = documentsFrame;
    this.info = info;
    this.layoutScannedFilesCount = layoutScannedFilesCount;
    this.numberOfItemsFound = numberOfItemsFound;
    this.progressView = progressView;
    this.scanProgressBar = scanProgressBar;
    this.scannedFilesNumber = scannedFilesNumber;
    this.scannedFilesText = scannedFilesText;
    this.textScanning = textScanning;
    this.title = title;
    this.totalFiles = totalFiles;
    this.totalFilesNumber = totalFilesNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout parameters from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentDocumentScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false so that inflate returns the layout's own root rather than
    // the parent; a non-null parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.fragment_document_scanner, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if a required view is missing, the exception is thrown
    // with the root already added to the parent.
    return bind(root);
  }

  /**
   * Works on any view whose layout holds these IDs. Lookups cover only the descendants of
   * rootView, not rootView itself, and the first match in child order wins if an ID repeats.
   * rootView must itself be a LinearLayout because the constructor call casts it.
   */
  @NonNull
  public static FragmentDocumentScannerBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block sends every failed lookup to the single error path below. id is reassigned
    // before each lookup, so at the jump it names the view that was being searched. For example,
    // if both button_scan and title are absent, the button_scan check runs first and the message
    // names it. The label and the later local variable share the name missingId without conflict,
    // because Java keeps labels in a separate namespace.
    missingId: {
      id = R.id.bottom_scan_button_container;
      LinearLayout bottomScanButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomScanButtonContainer == null) {
        break missingId;
      }

      id = R.id.button_scan;
      TextView buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.checkbox_select_all;
      CheckBox checkboxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSelectAll == null) {
        break missingId;
      }

      id = R.id.custom_progressBar;
      CircularProgressBar customProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (customProgressBar == null) {
        break missingId;
      }

      id = R.id.document_list;
      RecyclerView documentList = ViewBindings.findChildViewById(rootView, id);
      if (documentList == null) {
        break missingId;
      }

      id = R.id.document_scanner_settings;
      ImageView documentScannerSettings = ViewBindings.findChildViewById(rootView, id);
      if (documentScannerSettings == null) {
        break missingId;
      }

      id = R.id.documents_found_count;
      TextView documentsFoundCount = ViewBindings.findChildViewById(rootView, id);
      if (documentsFoundCount == null) {
        break missingId;
      }

      id = R.id.documents_frame;
      LinearLayout documentsFrame = ViewBindings.findChildViewById(rootView, id);
      if (documentsFrame == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.layout_scanned_files_count;
      LinearLayout layoutScannedFilesCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutScannedFilesCount == null) {
        break missingId;
      }

      id = R.id.number_of_items_found;
      TextView numberOfItemsFound = ViewBindings.findChildViewById(rootView, id);
      if (numberOfItemsFound == null) {
        break missingId;
      }

      id = R.id.progress_view;
      FrameLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.scan_progress_bar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.scanned_files_number;
      TextView scannedFilesNumber = ViewBindings.findChildViewById(rootView, id);
      if (scannedFilesNumber == null) {
        break missingId;
      }

      id = R.id.scanned_files_text;
      TextView scannedFilesText = ViewBindings.findChildViewById(rootView, id);
      if (scannedFilesText == null) {
        break missingId;
      }

      id = R.id.text_scanning;
      TextView textScanning = ViewBindings.findChildViewById(rootView, id);
      if (textScanning == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total_files;
      TextView totalFiles = ViewBindings.findChildViewById(rootView, id);
      if (totalFiles == null) {
        break missingId;
      }

      id = R.id.total_files_number;
      TextView totalFilesNumber = ViewBindings.findChildViewById(rootView, id);
      if (totalFilesNumber == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new FragmentDocumentScannerBinding((LinearLayout) rootView, bottomScanButtonContainer,
          buttonScan, checkboxSelectAll, customProgressBar, documentList, documentScannerSettings,
          documentsFoundCount, documentsFrame, info, layoutScannedFilesCount, numberOfItemsFound,
          progressView, scanProgressBar, scannedFilesNumber, scannedFilesText, textScanning, title,
          totalFiles, totalFilesNumber);
    }
    // Turns the numeric ID into its full resource name of the form package:type/entry, so the
    // exception text shows which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means no caller ever receives a partly bound
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
