package calmerio.protec.documentscanner;

import android.content.Context;

import calmerio.protec.model.DocumentScannerModel;

import java.util.List;

/**
 * The {@link DocumentScannerContract} is used as a Interface for communication between
 * View and Presenter
 */
public interface DocumentScannerContract {

    /**
     * Implemented by the scan screen. The presenter posts its scan callbacks to the main thread
     * before calling these.
     */
    interface View {

        /**
         * Show the documents in the compact list
         *
         * @param files - The list of {@link DocumentScannerModel} being displayed
         */
        void showDocuments(List<DocumentScannerModel> files);

        /**
         * Hide the progress bar.
         */
        void hideProgress();

        /**
         * Show the progress bar.
         */
        void showProgress();

        /**
         * Updates the total progress after cancel and return to the section.
         *
         * @param progress - Picks the cached progress and updates the progress bar
         */
        void updateProgress(float progress);

        /**
         * Updates the number of the found document after cancel and return to the section.
         *
         * @param documents - Picks the number of the cached documents.
         */
        void updateItemsFoundCount(int documents);

        /**
         * After the scan, if nothing was found, an info is shown
         */
        void showInfoNothingFound();
    }

    /**
     * Implemented by DocumentScannerPresenter, which backs most of these with the scanner
     * repository singleton.
     */
    interface UserActionsListener {

        /**
         * Start scan.
         */
        void startScan();

        /**
         * Stop Scan.
         */
        void stopScan();

        /**
         * Open document selected by the user. In case no installed application can open the
         * document, a message is shown.
         *
         * @param context - Application context
         * @param item    - The item containing the document path.
         */
        void openDocument(Context context, DocumentScannerModel item);

        /**
         * Get the cached documents.
         *
         * @return - The list of found documents.
         */
        List<DocumentScannerModel> getCachedDocuments();

        /**
         * Get the cached scanning progress.
         *
         * @return - The cached progress.
         */
        float getCachedProgress();

        /**
         * Check whether any search term or preset is enabled.
         *
         * @return - True if a term exists or a preset is enabled.
         */
        boolean hasTermsOrPresetsEnabled();
    }
}
