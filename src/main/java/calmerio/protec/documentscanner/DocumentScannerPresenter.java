/*
 * Connects the document scanner view to the shared repository. User actions such as start, stop
 * and the cached-data queries go to the repository, and the repository's listener callbacks come
 * back as view updates. The constructor registers the presenter as the repository's
 * DocumentFoundListener. Progress and count callbacks are passed on through
 * Utilities.runOnUiThread. Finish and interrupt results are posted to the main looper after 500
 * ms. Opening a document builds a FileProvider URI and a view intent typed from the file name.
 */
package calmerio.protec.documentscanner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.data.DocumentScannerRepository;
import calmerio.protec.data.DocumentScannerRepositoryImplementation;
import calmerio.protec.model.DocumentScannerModel;
import calmerio.protec.utilities.Utilities;

import java.io.File;
import java.util.List;

/**
 * The implementation of the presenter for the {@link DocumentScannerContract.View}.
 */
public class DocumentScannerPresenter implements DocumentScannerContract.UserActionsListener, DocumentScannerRepository.DocumentFoundListener {

    private DocumentScannerContract.View view;
    private DocumentScannerRepository repository;

    public DocumentScannerPresenter(DocumentScannerContract.View documentsView) {
        view = documentsView;
        // getInstance returns a shared repository; the scan callbacks below reach this presenter
        // through the listener set on the next line.
        repository = DocumentScannerRepositoryImplementation.getInstance();
        repository.setDocumentFoundListener(this);
    }

    @Override
    public void startScan() {
        view.showProgress();

        // delay the scanning so the progress view is shown first
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                repository.startScanning();
            }
        }, 1000);
    }

    @Override
    public void stopScan() {
        repository.stopScanning();
    }

    @Override
    public void openDocument(Context context, DocumentScannerModel item) {
        // The path's last segment is used only to choose the MIME type below.
        File documentFile = new File(item.getPath());
        String fileName = documentFile.getName();

        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // Every file goes through FileProvider with a read grant. The authority must match the
            // app's declared provider, and a file outside its paths throws
            // IllegalArgumentException, caught below.
            Uri uri = FileProvider.getUriForFile(context, "calmerio.protec.provider", documentFile);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Matching is by substring on the file name and the first match wins, so .docx and
            // .xlsx are already caught by the .doc and .xls checks.
            if (fileName.contains(".doc") || fileName.contains(".docx")) {
                viewIntent.setDataAndType(uri, "application/msword");
            } else if (fileName.contains(".pdf")) {
                viewIntent.setDataAndType(uri, "application/pdf");
            } else if (fileName.contains(".xls") || fileName.contains(".xlsx")) {
                viewIntent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (fileName.contains(".rtf")) {
                viewIntent.setDataAndType(uri, "application/rtf");
            } else if (fileName.contains(".txt") || fileName.contains(".csv")) {
                // The checks are case-sensitive, so a name like "report.PDF" matches none and the
                // intent gets neither data nor type.
                viewIntent.setDataAndType(uri, "text/plain");
            }

            try {
                // ActivityNotFoundException means no installed app handles the intent, and a toast
                // is shown instead.
                context.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_application_to_open, Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // A provider failure shows the same message as a missing app.
            Toast.makeText(context, R.string.no_application_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public List<DocumentScannerModel> getCachedDocuments() {
        return repository.getAllSensitiveFiles();
    }

    @Override
    public void onProgressChanged(final float scanProgress) {
        // Passes the progress value to view.updateProgress through Utilities.runOnUiThread.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.updateProgress(scanProgress);
            }
        });
    }


    @Override
    public void onItemsFoundCountChanged(final int itemsFound) {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.updateItemsFoundCount(itemsFound);
            }
        });
    }

    @Override
    public void onScanFinished(final List<DocumentScannerModel> models) {

        // With 3 models, progress is hidden and the list shown; with 0, only showInfoNothingFound
        // is called, and the presenter leaves the progress view as it is.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (models.size() > 0) {
                    view.hideProgress();
                    view.showDocuments(models);
                } else {
                    view.showInfoNothingFound();
                }
            }
        }, 500);
    }

    @Override
    public void onScanInterrupted(final List<DocumentScannerModel> modelsFoundUntilInterrupt) {

        // Unlike onScanFinished, this always hides progress and shows the list, even when nothing
        // was found before the interrupt.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.showDocuments(modelsFoundUntilInterrupt);
            }
        }, 500);
    }

    @Override
    public float getCachedProgress() {
        return repository.getCachedProgress();
    }


    @Override
    public boolean hasTermsOrPresetsEnabled() {
        // Any saved term is enough, and the presets are not read in that case.
        if (!repository.getTerms(PSApplication.getContext()).isEmpty()) {
            return true;
        }

        // Returns true at the first enabled preset; no terms plus an empty or all-false preset
        // list gives false.
        for (Boolean state : repository.getPresetState(PSApplication.getContext())) {
            if (state) {
                return true;
            }
        }

        return false;
    }

}
