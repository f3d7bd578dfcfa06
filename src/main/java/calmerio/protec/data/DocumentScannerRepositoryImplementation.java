/*
 * Keeps the found sensitive-document list for a scan in one shared instance and handles the
 * settings and deletion around it. A scan runs startScanning to clear the list, then
 * addSensitiveFile and the progress methods while files are found, then onScanFinished to save the
 * count and a copy of the list and notify the listener. Search terms and the four preset switches
 * live as JSON and booleans in the "state_shared_preferences" store. deleteDocument removes files
 * under the external storage root with File.delete. Other paths go through the Storage Access
 * Framework, walking a saved document tree by path segment through findDocument and listFiles.
 */
package calmerio.protec.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calmerio.protec.PSApplication;
import calmerio.protec.PermissionHandler;
import calmerio.protec.database.DocumentScannerDatabaseHelper;
import calmerio.protec.documentscanner.service.DocumentScanningService;
import calmerio.protec.model.DocumentScannerModel;
import calmerio.protec.utilities.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocumentScannerRepositoryImplementation implements DocumentScannerRepository {
    private static final String TAG = DocumentScannerRepositoryImplementation.class.getSimpleName();

    /**
     * List positions returned by getPresetState and the index values accepted by onPresetChanged;
     * both methods rely on these four values being 0 to 3 in this order.
     */
    public static final int INDEX_FINANCIAL_INSTITUTIONS = 0;
    public static final int INDEX_CREDIT_CARDS = 1;
    public static final int INDEX_SSN = 2;
    public static final int INDEX_PASSWORD = 3;

    /**
     * The live list of found files for the current or last scan. This same instance is returned by
     * getAllSensitiveFiles and passed to listeners, so it is cleared and filled in place, never
     * replaced.
     */
    private volatile List<DocumentScannerModel> documentScannerModelList;
    /**
     * Receives root-level progress from progressForFragment, separate from the per-value progress
     * sent to the found-document listener.
     */
    private ProgressListener progressListener;
    private DocumentFoundListener listener;
    /**
     * Last value passed to progressChanged, kept so getCachedProgress can report progress to a
     * screen that attaches after the scan began.
     */
    private float cachedProgress;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DocumentScannerRepository INSTANCE = null;

    private DocumentScannerRepositoryImplementation() {
        documentScannerModelList = new ArrayList<>();
    }

    public static DocumentScannerRepository getInstance() {
        if (INSTANCE == null) INSTANCE = new DocumentScannerRepositoryImplementation();

        return INSTANCE;
    }

    /**
     * Clears the previously found files.
     */
    @Override
    public void startScanning() {
        Log.e(TAG, "startScanning");
        // Clears in place rather than making a new list, so anyone holding the list from
        // getAllSensitiveFiles sees it empty too.
        documentScannerModelList.clear();
    }

    @Override
    public void stopScanning() {
        // Asks the scanning service to stop by delivering the "stop_service" action through
        // startService instead of stopping it directly.
        Intent stopIntent = new Intent(PSApplication.getContext(), DocumentScanningService.class);
        stopIntent.setAction("stop_service");
        PSApplication.getContext().startService(stopIntent);
    }

    @Override
    public void scanInterrupted() {
        // Hands the listener the partial results gathered so far.
        if (listener != null) listener.onScanInterrupted(documentScannerModelList);
    }

    /**
     * Adds found file to the list.
     *
     * @param documentScannerModel that needs to be added.
     */
    @Override
    public void addSensitiveFile(DocumentScannerModel documentScannerModel) {
        // Files are unique by path: a second model with a path already in the list is dropped and
        // the listener is not notified.
        for (DocumentScannerModel model : documentScannerModelList) {
            if (model.getPath().equals(documentScannerModel.getPath())) {
                Log.e(TAG, "File already exists in the list: " + documentScannerModel.getPath());
                return;
            }
        }
        documentScannerModelList.add(documentScannerModel);
        // Reports the new total only after a real insertion, so the count shown never includes
        // duplicates.
        if (listener != null) listener.onItemsFoundCountChanged(documentScannerModelList.size());
    }

    /**
     * Checks if file is already added to the list with found files
     *
     * @param filePath of the file to check
     * @return true if found, false otherwise
     */
    @Override
    public boolean fileAlreadyScanned(String filePath) {
        // Linear scan comparing exact path strings, so paths that differ only in case or
        // separators count as different files.
        for (DocumentScannerModel model : documentScannerModelList) {
            if (model.getPath().equals(filePath)) {
                return true;
            }
        }
        return false;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Caches the progress and forwards it to the listener.
     *
     * @param value is the current progress
     */
    @Override
    public void progressChanged(float value) {
        cachedProgress = value;
        if (listener != null) listener.onProgressChanged(value);
    }

    /**
     * Forwards the progress to the progress listener.
     *
     * @param checkedRoots   is the checked roots count
     * @param rootsToProcess is the count of roots to process
     */
    @Override
    public void progressForFragment(float checkedRoots, float rootsToProcess) {
        // Reports roots checked and roots to process separately; the receiver computes the ratio
        // itself.
        if (progressListener != null) {
            progressListener.onProgressChanged(checkedRoots, rootsToProcess);
        }
    }

    @Override
    public void onScanFinished() {
        // Saves the count synchronously before the thread starts, so the stored count matches the
        // list at the moment the scan finished.
        SharedPreferences preferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sensitive_documents_last_scan_count", documentScannerModelList.size());
        editor.apply();

        // The database write works on a copy, so a new scan clearing or filling the live list
        // cannot change what is saved as the last scan.
        final List<DocumentScannerModel> lastScanDocuments = new ArrayList<>(documentScannerModelList);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DocumentScannerDatabaseHelper.getInstance().insertLastScanDocuments(lastScanDocuments);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener receives the live list, not the saved copy, and runs on the
                        // UI thread only after the insert completes.
                        if (listener != null) listener.onScanFinished(documentScannerModelList);
                    }
                });
            }
        });

        thread.start();
    }

    @Override
    public void deleteDocument(Context context, final DocumentScannerModel documentScannerModel, final DocumentDeleteCallback callback) {
        SharedPreferences sharedPreferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // A document tree granted earlier through the Storage Access Framework, stored as a Uri
        // string; the literal "empty" stands for no tree chosen.
        String tree = sharedPreferences.getString("selected_document_tree", "empty");
        Uri storageTreeUri = null;

        if (!tree.equals("empty")) {
            Uri startUri = Uri.parse(tree);
            storageTreeUri = DocumentsContract.buildDocumentUriUsingTree(startUri, DocumentsContract.getTreeDocumentId(startUri));
        }

        String rootStorageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String documentAbsolutePath = documentScannerModel.getPath();

        // Example: with the storage root "/storage/emulated/0", the path
        // "/storage/emulated/0/Download/a.pdf" is deleted as a plain File, while a path on another
        // volume falls to the tree-based branch below.
        if (documentAbsolutePath.contains(rootStorageAbsolutePath)) {
            File file = new File(documentAbsolutePath);
            callback.onDocumentDeleted(file.delete());
        } else {
            // With no saved tree, the context must implement PermissionHandler; it is asked to
            // request document access and this delete reports failure.
            if (tree.equals("empty")) {
                ((PermissionHandler) context).askForDocumentPermission();
                callback.onDocumentDeleted(false);
            } else {
                if (storageTreeUri != null && findAndDelete(documentAbsolutePath, storageTreeUri, context)) {
                    callback.onDocumentDeleted(true);
                } else {
                    // If the tree lookup or delete fails, the saved tree is forgotten, so the next
                    // attempt asks for permission again.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("selected_document_tree", "empty");
                    editor.apply();
                    callback.onDocumentDeleted(false);
                }
            }
        }
    }

    @Override
    public float getCachedProgress() {
        return cachedProgress;
    }

    @Override
    public List<String> getTerms(Context context) {
        // A null context and a missing "saved_terms" value both give a new empty list. Gson
        // returns null for a null JSON string.
        if (context == null) return new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        List<String> foundTerms = new Gson().fromJson(preferences.getString("saved_terms", null), new TypeToken<ArrayList<String>>() {
        }.getType());

        if (foundTerms == null) return new ArrayList<>();
        return foundTerms;
    }

    @Override
    public void addTerm(Context context, String term) {
        if (context == null) return;
        // Reads, appends and writes back the whole list; duplicate terms are not checked and are
        // stored again.
        List<String> foundTerms = getTerms(context);
        foundTerms.add(term);
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("saved_terms", new Gson().toJson(foundTerms));
        editor.apply();
    }

    @Override
    public void removeTerm(Context context, int position) {
        if (context == null) return;
        List<String> foundTerms = getTerms(context);
        // Removes by position, not by value, so position must be within the stored list or
        // ArrayList.remove throws.
        foundTerms.remove(position);
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("saved_terms", new Gson().toJson(foundTerms));
        editor.apply();
    }

    @Override
    public List<Boolean> getPresetState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        // Each preset defaults to true when it has never been changed.
        Boolean financialInstitutions = sharedPreferences.getBoolean("document_scanner_settings_financial_institutions_checked", true);
        Boolean creditCards = sharedPreferences.getBoolean("document_scanner_settings_credit_cards_checked", true);
        Boolean ssn = sharedPreferences.getBoolean("document_scanner_settings_social_security_number_checked", true);
        Boolean password = sharedPreferences.getBoolean("document_scanner_settings_passwords_checked", true);

        List<Boolean> presets = new ArrayList<>();
        // Inserting at each index constant in ascending order leaves every value at the position
        // its constant names.
        presets.add(INDEX_FINANCIAL_INSTITUTIONS, financialInstitutions);
        presets.add(INDEX_CREDIT_CARDS, creditCards);
        presets.add(INDEX_SSN, ssn);
        presets.add(INDEX_PASSWORD, password);

        return presets;
    }

    @Override
    public void onPresetChanged(Context context, int index, boolean isChecked) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (index) {
            case INDEX_FINANCIAL_INSTITUTIONS:
                editor.putBoolean("document_scanner_settings_financial_institutions_checked", isChecked);
                break;
            case INDEX_CREDIT_CARDS:
                editor.putBoolean("document_scanner_settings_credit_cards_checked", isChecked);
                break;
            case INDEX_SSN:
                editor.putBoolean("document_scanner_settings_social_security_number_checked", isChecked);
                break;
            case INDEX_PASSWORD:
                editor.putBoolean("document_scanner_settings_passwords_checked", isChecked);
                break;
            // An unknown index changes nothing, though the empty edit is still applied.
            default:
                break;
        }

        editor.apply();
    }

    @Override
    public List<DocumentScannerModel> getAllSensitiveFiles() {
        // An empty list, as at app start, is filled from the last scan saved in the database. An
        // empty list still reloads from the database on each call.
        if (documentScannerModelList.size() == 0) {
            documentScannerModelList.addAll(DocumentScannerDatabaseHelper.getInstance().getLastScanDocuments());
        }
        return documentScannerModelList;
    }

    @Override
    public void setDocumentFoundListener(DocumentFoundListener listener) {
        this.listener = listener;
    }

    /**
     * Attempts to delete the file using SAF.
     */
    private boolean findAndDelete(String fileAbsolutePath, Uri tree, Context activity) {
        // Returns true only when the Uri is found and DocumentsContract.deleteDocument reports
        // success; a FileNotFoundException also gives false.
        Uri fileExists = findDocument(fileAbsolutePath, tree, activity);
        if (fileExists != null) {
            try {
                if (!DocumentsContract.deleteDocument(activity.getContentResolver(), fileExists)) {
                    return false;
                } else {
                    return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Try to find the given file using SAF by walking the tree along the path segments.
     */
    private Uri findDocument(String documentAbsolutePath, Uri parent, Context activity) {
        // Index 3 is the first segment below the volume root. For "/storage/ABCD-1234/Docs/a.pdf",
        // split gives "", "storage", "ABCD-1234", "Docs", "a.pdf", so the walk looks up "Docs" and
        // then "a.pdf".
        String[] parts = documentAbsolutePath.split("\\/");
        // With fewer than four segments the loop body never runs and the starting tree Uri is
        // returned unchanged.
        for (int i = 3; i < parts.length; i++) {
            if (parent != null) {
                HashMap<String, Uri> children = listFiles(activity, parent);
                // A missing segment makes parent null, and the null check keeps it null for the
                // remaining segments, so the method returns null.
                parent = children.get(parts[i]);
                if (parent != null) {
                    Log.e(TAG, "findDocument: " + parts[i] + " " + parent);
                }
            }
        }
        return parent;
    }

    /**
     * Generates a map of child names to document Uris on the current tree.
     */
    private HashMap<String, Uri> listFiles(Context context, Uri parentDocumentUri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Builds the children query for the given document within the same tree, so child Uris
        // keep the tree's permission.
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                parentDocumentUri, DocumentsContract.getDocumentId(parentDocumentUri));
        HashMap<String, Uri> contents = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            while (cursor.moveToNext()) {
                final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(parentDocumentUri, cursor.getString(0));
                // Keys are display names, so two children with the same name keep only the last
                // one returned by the cursor.
                contents.put(cursor.getString(1), documentUri);
            }
        } catch (Exception e) {
            // Any query failure is logged and yields an empty or partial map, which findDocument
            // treats as the segment not being found.
            Log.w(TAG, "Failed query: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return contents;
    }

    /**
     * Implemented by the screen that shows scan progress per storage root and set through
     * setProgressListener.
     */
    public interface ProgressListener {
        void onProgressChanged(float checkedRoots, float rootsToProcess);
    }
}
