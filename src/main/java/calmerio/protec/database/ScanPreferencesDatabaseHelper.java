/*
 * Saves and restores a file browser's state in its own SQLite database: the directory stack in
 * order, and the list of selected files. insertStack and insertSelectedFile append rows, getStack
 * and getSelectedFiles rebuild FileModel objects through getFileModelFromCursor, and deleteAll
 * empties both tables. The inserts never clear old rows, so calling deleteAll before saving keeps
 * a new state from mixing with the previous one. Access goes through getInstance, and the data
 * methods are synchronized on that one instance.
 */
package calmerio.protec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calmerio.protec.model.FileModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

public class ScanPreferencesDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = ScanPreferencesDatabaseHelper.class.getSimpleName();
    /**
     * Created by the first getInstance call with whatever context that call passes; contexts
     * passed to later calls are ignored.
     */
    private static ScanPreferencesDatabaseHelper INSTANCE;

    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "scanPrefsDb";

    // Table Names
    private static final String TABLE_STACK = "stack";
    private static final String TABLE_SELECTED_FILES = "selected_files";

    // Common column names
    public static final String KEY_ID = "id";

    // selected_files Table - column names
    public static final String KEY_PATH = "path";
    public static final String KEY_INSTALLED_APP = "installed_app";

    // stack Table - column names
    public static final String KEY_ORDER_NUMBER = "order_num";

    // common columns names
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_UPDATED_AT = "updated_at";


    // Table Create Statements

    // stack table create statement
    private static final String CREATE_TABLE_STACK = "CREATE TABLE "
            + TABLE_STACK + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_PATH + " TEXT,"
            + KEY_ORDER_NUMBER + " INT,"
            + KEY_CREATED_AT + " DATETIME,"
            + KEY_UPDATED_AT + " DATETIME" + ")";

    // selected_files table create statement
    private static final String CREATE_TABLE_SELECTED = "CREATE TABLE " + TABLE_SELECTED_FILES
            + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_PATH + " TEXT,"
            + KEY_INSTALLED_APP + " INTEGER,"
            + KEY_CREATED_AT + " DATETIME,"
            + KEY_UPDATED_AT + " DATETIME" + ")";

    /**
     * Private; instances come only from getInstance.
     */
    private ScanPreferencesDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_STACK);
        db.execSQL(CREATE_TABLE_SELECTED);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STACK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SELECTED_FILES);

        // create new tables
        onCreate(db);
    }

    public static ScanPreferencesDatabaseHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ScanPreferencesDatabaseHelper(context);
        }
        return INSTANCE;
    }

    /**
     * Saving the directory stack
     */
    public synchronized long insertStack(Stack<FileModel> stack) {
        SQLiteDatabase db = this.getWritableDatabase();

        // copyInto fills the array from the bottom of the stack to the top, so the bottom element
        // gets order_num 0. For example, with A pushed first and C last, the rows get A=0, B=1,
        // C=2, and getStack pushes them back in that order so C is on top again.
        FileModel[] arr = new FileModel[stack.size()];
        stack.copyInto(arr);

        int order_num = 0;
        for (FileModel model : arr) {
            ContentValues values = new ContentValues();
            values.put(KEY_PATH, model.getPath());
            values.put(KEY_ORDER_NUMBER, order_num);
            values.put(KEY_CREATED_AT, getDateTime());
            values.put(KEY_UPDATED_AT, getDateTime());
            order_num++;

            // insert row
            db.insert(TABLE_STACK, null, values);
        }

        return 0;
    }

    /**
     * Saving the selected files
     */
    public synchronized long insertSelectedFile(List<FileModel> selected) {

        SQLiteDatabase db = this.getWritableDatabase();

        for (FileModel model : selected) {

            ContentValues values = new ContentValues();
            values.put(KEY_PATH, model.getPath());
            // The flag is stored as 1 or 0 and read back by getFileModelFromCursor, where only 1
            // counts as installed.
            values.put(KEY_INSTALLED_APP, model.isInstalledApk() ? 1 : 0);
            values.put(KEY_CREATED_AT, getDateTime());
            values.put(KEY_UPDATED_AT, getDateTime());

            // insert row
            db.insert(TABLE_SELECTED_FILES, null, values);
        }

        return 0;
    }


    public synchronized Stack<FileModel> getStack() {
        // Ascending order_num pushes the old bottom first, which restores the saved order; an
        // empty table gives an empty stack.
        String selectQuery = "SELECT * FROM " + TABLE_STACK + " ORDER BY " + KEY_ORDER_NUMBER + " ASC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        Stack<FileModel> stack = new Stack<>();
        if (cursor.moveToFirst()) {
            do {
                stack.push(getFileModelFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return stack;
    }

    public synchronized List<FileModel> getSelectedFiles() {
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        String selectQuery = "SELECT * FROM " + TABLE_SELECTED_FILES + "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<FileModel> selected = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                selected.add(getFileModelFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return selected;
    }

    public synchronized int deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The result is the sum of the rows removed from both tables.
        return db.delete(TABLE_STACK, null, null) + db.delete(TABLE_SELECTED_FILES, null, null);
    }

    /**
     * get datetime
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        return dateFormat.format(date);
    }

    private FileModel getFileModelFromCursor(Cursor cursor) {
        // The markers ROOT_DIR and APPS_DIR are stored in place of real paths and are rebuilt as
        // directory models without touching the file system.
        if (cursor.getString(cursor.getColumnIndex(KEY_PATH)).equals("ROOT_DIR")) {
            FileModel rootModel = new FileModel();
            rootModel.setName("ROOT_DIR");
            rootModel.setPath("ROOT_DIR");
            rootModel.setDirectory(true);
            return rootModel;
        } else if (cursor.getString(cursor.getColumnIndex(KEY_PATH)).equals("APPS_DIR")) {
            FileModel rootModel = new FileModel();
            rootModel.setName("APPS_DIR");
            rootModel.setPath("APPS_DIR");
            rootModel.setDirectory(true);
            return rootModel;
        }
        FileModel model = new FileModel();

        // Other paths go through File: the name is the last path segment, and isDirectory checks
        // the disk when the row is read, so a path that no longer exists reads back as a
        // non-directory.
        File file = new File(cursor.getString(cursor.getColumnIndex(KEY_PATH)));
        model.setName(file.getName());
        model.setPath(file.getAbsolutePath());
        // Stack rows have no installed_app column, so getColumnIndex gives -1 and the installed
        // flag keeps its default. For selected files, !(x != 1) is true only when the stored value
        // is 1.
        if (cursor.getColumnIndex(KEY_INSTALLED_APP) != -1) {
            model.setInstalledApk(!(cursor.getInt(cursor.getColumnIndex(KEY_INSTALLED_APP)) != 1));
        }
        model.setDirectory(file.isDirectory());

        return model;
    }


}
