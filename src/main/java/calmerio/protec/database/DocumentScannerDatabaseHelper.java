/*
 * Keeps the results of the most recent document scan in one SQLite table of path and
 * detection-type rows. All access goes through a single lazily created helper.
 * insertLastScanDocuments replaces the whole set by clearing the table and then inserting each
 * item. getLastScanDocuments reads every row back, and deleteFile removes entries by path. A
 * schema version change drops the table and recreates it, discarding stored rows.
 */
package calmerio.protec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calmerio.protec.PSApplication;
import calmerio.protec.model.DocumentScannerModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentScannerDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DocumentScannerDatabaseHelper";

    /**
     * Filled on the first getInstance call; the method is synchronized so concurrent first calls
     * still share one helper.
     */
    private static DocumentScannerDatabaseHelper INSTANCE = null;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DocumentScannerDB";

    private static final String TABLE_LAST_SCAN_DOCUMENTS = "last_scan_documents";
    private static final String KEY_ID = "id";
    private static final String KEY_PATH = "path";
    private static final String KEY_DETECTION_TYPE = "detection_type";


    private static final String CREATE_TABLE_REPORTS = "CREATE TABLE " + TABLE_LAST_SCAN_DOCUMENTS + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_PATH + " TEXT,"
            + KEY_DETECTION_TYPE + " TEXT"
            + ")";

    private DocumentScannerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper from PSApplication's context, so that context must be available before the
     * first call.
     */
    public static synchronized DocumentScannerDatabaseHelper getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DocumentScannerDatabaseHelper(PSApplication.getContext());

        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_REPORTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion , int newVersion) {
        // Stored rows are discarded rather than migrated when the version changes.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_SCAN_DOCUMENTS);
        onCreate(db);
    }

    public long insertOneDocument(DocumentScannerModel documentScannerModel) {
        SQLiteDatabase dbWriteable = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PATH, documentScannerModel.getPath());
        values.put(KEY_DETECTION_TYPE, documentScannerModel.getDetectionType());
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return dbWriteable.insert(TABLE_LAST_SCAN_DOCUMENTS, null, values);
    }

    public void insertLastScanDocuments(List<DocumentScannerModel> documentScannerModels) {
        // Clearing first means the table afterwards holds only this list; an empty list leaves it
        // empty.
        deleteAll();

        for (DocumentScannerModel documentScannerModel: documentScannerModels) {
            insertOneDocument(documentScannerModel);
        }
    }

    public List<DocumentScannerModel> getLastScanDocuments() {
        List<DocumentScannerModel> lastScanDocuments = new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_LAST_SCAN_DOCUMENTS;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                lastScanDocuments.add(getDocumentFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return lastScanDocuments;
    }

    private DocumentScannerModel getDocumentFromCursor(Cursor cursor) {
        DocumentScannerModel documentScannerModel = new DocumentScannerModel();
        // The id column is not read, so the returned models carry only path and detection type.
        documentScannerModel.setPath(cursor.getString(cursor.getColumnIndex(KEY_PATH)));
        documentScannerModel.setDetectionType(cursor.getString(cursor.getColumnIndex(KEY_DETECTION_TYPE)));

        return documentScannerModel;
    }

    public void deleteFile(DocumentScannerModel documentScannerModel) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches by path alone, so every row with that path is removed, including duplicates.
        db.delete(TABLE_LAST_SCAN_DOCUMENTS, KEY_PATH + "=?", new String[]{documentScannerModel.getPath()});
    }

    private void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_LAST_SCAN_DOCUMENTS, null, null);
    }
}
