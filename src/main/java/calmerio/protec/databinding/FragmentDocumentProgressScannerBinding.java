/*
 * Binds the document progress scanner layout to typed references for its thirteen required
 * children, among them a CircularProgressBar from the app's views package alongside a standard
 * ProgressBar. Callers inflate R.layout.fragment_document_progress_scanner through either inflate
 * method, or supply an already inflated view to bind. bind looks up each child by id in a fixed
 * order and passes the results to the private constructor. If any child is absent, bind throws a
 * NullPointerException whose message names the first missing id, and no binding is produced.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;
import calmerio.protec.views.CircularProgressBar;

/**
 * Construction is possible only through bind, so every field is known to be non-null before an
 * instance exists.
 */
public final class FragmentDocumentProgressScannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bottomScanButtonContainer;

    @NonNull
    public final TextView buttonScan;

    /**
     * Typed as the app's CircularProgressBar, so the view declared under custom_progressBar must
     * be that class or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final CircularProgressBar customProgressBar;

    @NonNull
    public final LinearLayout layoutScannedFilesCount;

    @NonNull
    public final TextView numberOfItemsFound;

    @NonNull
    public final FrameLayout progressView;

    @NonNull
    public final ProgressBar scanProgressBar;

    @NonNull
    public final TextView scannedFilesText;

    @NonNull
    public final TextView scannedProgressFilesNumber;

    @NonNull
    public final TextView textScanning;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView totalFiles;

    @NonNull
    public final TextView totalFilesNumber;

    private FragmentDocumentProgressScannerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomScanButtonContainer, @NonNull TextView buttonScan,
            @NonNull CircularProgressBar customProgressBar,
            @NonNull LinearLayout layoutScannedFilesCount, @NonNull TextView numberOfItemsFound,
            @NonNull FrameLayout progressView, @NonNull ProgressBar scanProgressBar,
            @NonNull TextView scannedFilesText, @NonNull TextView scannedProgressFilesNumber,
            @NonNull TextView textScanning, @NonNull TextView title, @NonNull TextView totalFiles,
            @NonNull TextView totalFilesNumber) {
        this.rootView = rootView;
        this.bottomScanButtonContainer = bottomScanButtonContainer;
        this.buttonScan = buttonScan;
        this.customProgressBar = customProgressBar;
        this.layoutScannedFilesCount = layoutScannedFilesCount;
        this.numberOfItemsFound = numberOfItemsFound;
        this.progressView = progressView;
        this.scanProgressBar = scanProgressBar;
        this.scannedFilesText = scannedFilesText;
        this.scannedProgressFilesNumber = scannedProgressFilesNumber;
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

    @NonNull
    public static FragmentDocumentProgressScannerBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. Otherwise parent only supplies layout
     * params, and the root stays detached until the caller adds it.
     */
    @NonNull
    public static FragmentDocumentProgressScannerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the root; attaching happens only through
        // the addView call below.
        View root = inflater.inflate(R.layout.fragment_document_progress_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDocumentProgressScannerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is reassigned before each search, so at a break it identifies the view that failed.
        // All thirteen views must be present to reach the return.
        missingId: {
            id = R.id.bottom_scan_button_container;
            // Searches only the descendants of rootView, never rootView itself, and the result is
            // cast to the declared type at assignment.
            LinearLayout bottomScanButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomScanButtonContainer == null) {
                break missingId;
            }

            id = R.id.button_scan;
            TextView buttonScan = ViewBindings.findChildViewById(rootView, id);
            if (buttonScan == null) {
                break missingId;
            }

            id = R.id.custom_progressBar;
            CircularProgressBar customProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (customProgressBar == null) {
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

            id = R.id.scanned_files_text;
            TextView scannedFilesText = ViewBindings.findChildViewById(rootView, id);
            if (scannedFilesText == null) {
                break missingId;
            }

            // The lookup uses the id exactly as declared, with its double underscore, while the
            // field name drops it; the two names are tied together only by this line.
            id = R.id.scanned__progress_files_number;
            TextView scannedProgressFilesNumber = ViewBindings.findChildViewById(rootView, id);
            if (scannedProgressFilesNumber == null) {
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

            // rootView is cast last, so a root that is not a LinearLayout fails with
            // ClassCastException only after every child has been found.
            return new FragmentDocumentProgressScannerBinding((LinearLayout) rootView,
                    bottomScanButtonContainer, buttonScan, customProgressBar,
                    layoutScannedFilesCount, numberOfItemsFound, progressView, scanProgressBar,
                    scannedFilesText, scannedProgressFilesNumber, textScanning, title, totalFiles,
                    totalFilesNumber);
        }
        // getResourceName expands the id to a package:type/entry name, for example
        // calmerio.protec:id/title when title is the first absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
