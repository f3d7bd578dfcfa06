/*
 * Keeps scan history in a SQLite database with a reports table and a threats table linked by
 * report_id. A scan is saved by calling insertReport, whose returned row id is then passed to
 * insertThreats for that scan's threats. Reads turn rows back into ReportModel and ThreatModel
 * objects through the two cursor mappers. Deletion is soft: rows get deleted = 1 and stay in the
 * tables. User decisions live in each threat's action column and in each report's deleted and
 * ignored counts, which updateThreat, updateReport and resetIgnoredThreats change, while isIgnored
 * looks for earlier threat rows that match a newly found threat.
 */
package calmerio.protec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calmerio.protec.PSApplication;
import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReportsDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = ReportsDatabaseHelper.class.getSimpleName();
    /**
     * Shared helper created on the first getInstance call and reused by every later call.
     */
    private static ReportsDatabaseHelper INSTANCE;

    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Database Name
    private static final String DATABASE_NAME = "reportsDb";

    // Table Names
    private static final String TABLE_REPORTS = "reports";
    private static final String TABLE_THREATS = "threats";

    // Common column names
    private static final String KEY_ID = "id";

    // threats Table - column names
    private static final String KEY_REPORT_ID = "report_id";
    private static final String KEY_THREAT_PATH = "path";
    private static final String KEY_THREAT_CAUSE = "cause";
    private static final String KEY_ARCHIVE_PATH = "archive_path";
    private static final String KEY_INSTALLED_APP_PACKAGE = "installed_app_package";
    private static final String KEY_MALICIOUS_SCORE = "malicious_score";
    private static final String KEY_THREAT_ACTION = "action";

    // reports Table - column names
    private static final String KEY_THREATS_FOUND = "threats_found";
    private static final String KEY_THREATS_DELETED = "threats_deleted";
    private static final String KEY_THREATS_IGNORED = "threats_ignored";
    private static final String KEY_SCAN_TYPE = "scan_type";
    private static final String KEY_SCAN_PATH = "scan_path";
    private static final String KEY_SCAN_DURATION = "scan_duration";
    private static final String KEY_FILE_COUNT = "file_count";

    // common columns names
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_UPDATED_AT = "updated_at";
    private static final String KEY_DELETED = "deleted";

    // Table Create Statements

    // reports table create statement
    private static final String CREATE_TABLE_REPORTS = "CREATE TABLE "
            + TABLE_REPORTS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_THREATS_FOUND + " INT,"
            + KEY_THREATS_DELETED + " INT,"
            + KEY_THREATS_IGNORED + " INT,"
            + KEY_SCAN_TYPE + " INT,"
            + KEY_SCAN_PATH + " TEXT,"
            + KEY_SCAN_DURATION + " INT,"
            + KEY_FILE_COUNT + " INT,"
            + KEY_DELETED + " INT,"
            + KEY_CREATED_AT + " DATETIME,"
            + KEY_UPDATED_AT + " DATETIME" + ")";

    // threats table create statement
    private static final String CREATE_TABLE_THREATS = "CREATE TABLE " + TABLE_THREATS
            + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_REPORT_ID + " INTEGER,"
            + KEY_THREAT_PATH + " TEXT," + KEY_THREAT_CAUSE + " TEXT,"
            + KEY_ARCHIVE_PATH + " TEXT," + KEY_INSTALLED_APP_PACKAGE + " TEXT,"
            + KEY_MALICIOUS_SCORE + " INT,"
            + KEY_THREAT_ACTION + " INT,"
            + KEY_DELETED + " INT,"
            + KEY_CREATED_AT + " DATETIME,"
            + KEY_UPDATED_AT + " DATETIME" + ")";

    public ReportsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_REPORTS);
        db.execSQL(CREATE_TABLE_THREATS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THREATS);

        // create new tables
        onCreate(db);
    }

    /**
     * Synchronized so two threads calling at once cannot each build a helper; the helper is tied
     * to the context returned by PSApplication.getContext rather than to a caller's context.
     */
    public synchronized static ReportsDatabaseHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReportsDatabaseHelper(PSApplication.getContext());
        }
        return INSTANCE;
    }

    /**
     * Creating Report
     */
    public long insertReport(ReportModel report) {
        // The deleted and ignored counts start at 0 and the report starts as not deleted, with
        // both timestamps taken from getDateTime in UTC. SQLiteDatabase.insert returns the new row
        // id, or -1 if the insert fails, and that id is what insertThreats and getReport expect.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_THREATS_FOUND, report.getThreatsFound());
        values.put(KEY_THREATS_DELETED, 0);
        values.put(KEY_THREATS_IGNORED, 0);
        values.put(KEY_SCAN_TYPE, report.getScanType());
        values.put(KEY_SCAN_PATH, report.getScanPath());
        values.put(KEY_SCAN_DURATION, report.getScanDuration());
        values.put(KEY_FILE_COUNT, report.getFileCount());
        values.put(KEY_DELETED, 0);
        values.put(KEY_CREATED_AT, getDateTime());
        values.put(KEY_UPDATED_AT, getDateTime());

        // insert row
        long report_id = db.insert(TABLE_REPORTS, null, values);

        return report_id;
    }

    /**
     * Creating Threats of a Report
     */
    public long insertThreats(List<ThreatModel> threats, long report_id) {

        // Inserts one row per threat linked to report_id, each starting with action NOTHING and
        // deleted 0; an empty list inserts nothing, and the fixed 0 returned says nothing about
        // how many rows went in.
        SQLiteDatabase db = this.getWritableDatabase();

        for (ThreatModel threat : threats) {
            ContentValues values = new ContentValues();
            values.put(KEY_REPORT_ID, report_id);
            values.put(KEY_THREAT_CAUSE, threat.getCause());
            values.put(KEY_THREAT_PATH, threat.getPath());
            values.put(KEY_ARCHIVE_PATH, threat.getArchivePath());
            values.put(KEY_INSTALLED_APP_PACKAGE, threat.getInstalledApkPackageName());
            values.put(KEY_MALICIOUS_SCORE, threat.getMaliciousScore());
            values.put(KEY_THREAT_ACTION, ThreatModel.USER_ACTION.NOTHING);
            values.put(KEY_DELETED, 0);
            values.put(KEY_CREATED_AT, getDateTime());
            values.put(KEY_UPDATED_AT, getDateTime());

            db.insert(TABLE_THREATS, null, values);
        }

        return 0;
    }

    public List<ReportModel> getAllReports() {

        // Newest first by the created_at text. Deleted reports are included, and callers see them
        // through the deleted flag set by getReportFromCursor.
        String selectQuery = "SELECT * FROM " + TABLE_REPORTS + " ORDER BY " + KEY_CREATED_AT + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        List<ReportModel> reports = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                reports.add(getReportFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return reports;
    }

    public ReportModel getLastReport() {

        // Same ordering as getAllReports but limited to one row, so it returns null when the table
        // is empty; deleted reports are not skipped.
        String selectQuery = "SELECT * FROM " + TABLE_REPORTS + " ORDER BY " + KEY_CREATED_AT + " DESC LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            ReportModel reportModel = getReportFromCursor(cursor);
            cursor.close();
            return reportModel;
        } else {
            cursor.close();
            return null;
        }
    }

    public ReportModel getReport(long report_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is a long written straight into the SQL, so only digits and a sign reach the
        // query text; returns null when no row has this id.
        String selectQuery = "SELECT  * FROM " + TABLE_REPORTS + " WHERE "
                + KEY_ID + " = " + report_id;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            ReportModel reportModel = getReportFromCursor(cursor);
            cursor.close();
            return reportModel;
        } else {
            cursor.close();
            return null;
        }

    }


    public List<ThreatModel> getThreatsForReport(long report_id) {
        List<ThreatModel> threats = new ArrayList<>();
        // Returns every threat row with this report_id, including ones marked deleted, in no
        // specified order; an id with no threats gives an empty list.
        String selectQuery = "SELECT  * FROM " + TABLE_THREATS + " WHERE "
                + KEY_REPORT_ID + " = " + report_id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                threats.add(getThreatFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return threats;
    }

    public int deleteReportsBefore(String oldDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        // created_at is compared as text, which follows time order because getDateTime writes
        // fixed-width, zero-padded fields from year down to second; for example 09:00:00 sorts
        // before 10:00:00 only because of the leading zero. oldDate must use the same yyyy-MM-dd
        // HH:mm:ss UTC form for the cut-off to work.
        String query = "SELECT * FROM " + TABLE_REPORTS + " WHERE " + KEY_CREATED_AT + " < ?";

        Cursor cursor = db.rawQuery(query, new String[]{oldDate});

        // marking the threats of every older report as deleted
        if (cursor.moveToFirst()) {
            do {
                long reportId = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                deleteThreatsForReport(reportId);
            } while (cursor.moveToNext());
        }

        cursor.close();

        ContentValues values = new ContentValues();
        values.put(KEY_DELETED, 1);


        // The same reports are then marked deleted; the returned count covers report rows only,
        // not threat rows, and reports already marked deleted are matched and counted again.
        return db.update(TABLE_REPORTS, values, KEY_CREATED_AT + " < ?",
                new String[]{oldDate});
    }

    /**
     * Marks only the report row, so its threats keep deleted = 0 unless deleteThreatsForReport is
     * also called. The id is the primary key, so this returns 1 when it exists and 0 otherwise.
     */
    public int deleteReport(long report_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DELETED, 1);

        return db.update(TABLE_REPORTS, values, KEY_ID + " = ?",
                new String[]{Long.toString(report_id)});
    }

    /**
     * Called by deleteReportsBefore for each old report; returns the number of threat rows marked,
     * which is 0 for a report with no threats.
     */
    public int deleteThreatsForReport(long report_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DELETED, 1);

        return db.update(TABLE_THREATS, values, KEY_REPORT_ID + " = ?",
                new String[]{Long.toString(report_id)});
    }

    /**
     * When action == 1 the count goes to threats_deleted; any other value goes to threats_ignored.
     * The value replaces the stored count rather than adding to it.
     */
    public int updateReport(long report_id, int threatCount, int action) {
        // updated_at is refreshed in both cases, and the call returns 1 if the report exists and 0
        // if it does not.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (action == ThreatModel.USER_ACTION.DELETE)
            values.put(KEY_THREATS_DELETED, threatCount);
        else
            values.put(KEY_THREATS_IGNORED, threatCount);
        values.put(KEY_UPDATED_AT, getDateTime());

        return db.update(TABLE_REPORTS, values, KEY_ID + " = ?",
                new String[]{Long.toString(report_id)});
    }

    /**
     * Stores the raw action value for one threat by id, without checking that it is one of the
     * USER_ACTION values.
     */
    public int updateThreat(long threat_id, int action) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_THREAT_ACTION, action);
        values.put(KEY_UPDATED_AT, getDateTime());

        // updating row
        return db.update(TABLE_THREATS, values, KEY_ID + " = ?",
                new String[]{Long.toString(threat_id)});
    }

    public int resetIgnoredThreats() {

        // Every threat whose action equals IGNORE goes back to NOTHING, and the returned value is
        // the number of threat rows changed.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_THREAT_ACTION, ThreatModel.USER_ACTION.NOTHING);
        values.put(KEY_UPDATED_AT, getDateTime());

        // updating row
        int update = db.update(TABLE_THREATS, values, KEY_THREAT_ACTION + " = ?",
                new String[]{Long.toString(ThreatModel.USER_ACTION.IGNORE)});

        // threats_ignored is zeroed on every report row because there is no WHERE clause, so
        // reports that had no ignored threats also get a new updated_at; this count is not part of
        // the return value.
        ContentValues cv = new ContentValues();
        cv.put(KEY_THREATS_IGNORED, 0);
        cv.put(KEY_UPDATED_AT, getDateTime());

        db.update(TABLE_REPORTS, cv, null, null);
        return update;
    }

    /**
     * get datetime
     */
    private String getDateTime() {
        // Locale.US keeps the digits ASCII, and UTC keeps times comparable across device time
        // zones. The fixed field widths make both the text comparison in deleteReportsBefore and
        // ORDER BY created_at follow time order. A new formatter is built on each call, so no
        // SimpleDateFormat is shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        return dateFormat.format(date);
    }


    private ReportModel getReportFromCursor(Cursor cursor) {
        ReportModel reportModel = new ReportModel();
        // Columns are read by name, so this works on any SELECT * row from reports; deleted
        // becomes true only when the stored value is 1.
        reportModel.setId(cursor.getLong(cursor.getColumnIndex(KEY_ID)));
        reportModel.setThreatsFound(cursor.getInt(cursor.getColumnIndex(KEY_THREATS_FOUND)));
        reportModel.setThreatsDeleted(cursor.getInt(cursor.getColumnIndex(KEY_THREATS_DELETED)));
        reportModel.setThreatsIgnored(cursor.getInt(cursor.getColumnIndex(KEY_THREATS_IGNORED)));
        reportModel.setScanType(cursor.getInt(cursor.getColumnIndex(KEY_SCAN_TYPE)));
        reportModel.setScanPath(cursor.getString(cursor.getColumnIndex(KEY_SCAN_PATH)));
        reportModel.setScanDuration(cursor.getInt(cursor.getColumnIndex(KEY_SCAN_DURATION)));
        reportModel.setFileCount(cursor.getInt(cursor.getColumnIndex(KEY_FILE_COUNT)));
        reportModel.setDeleted((cursor.getInt(cursor.getColumnIndex(KEY_DELETED))) == 1);//boolean
        reportModel.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
        reportModel.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));

        return reportModel;

    }

    private ThreatModel getThreatFromCursor(Cursor cursor) {
        ThreatModel threatModel = new ThreatModel();
        // deleted maps to true only for a stored 1, as in getReportFromCursor, and action is
        // handed back as the raw stored integer.
        threatModel.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        threatModel.setReportId(cursor.getInt(cursor.getColumnIndex(KEY_REPORT_ID)));
        threatModel.setCause(cursor.getString(cursor.getColumnIndex(KEY_THREAT_CAUSE)));
        threatModel.setPath(cursor.getString(cursor.getColumnIndex(KEY_THREAT_PATH)));
        threatModel.setArchivePath(cursor.getString(cursor.getColumnIndex(KEY_ARCHIVE_PATH)));
        threatModel.setInstalledApkPackageName(cursor.getString(cursor.getColumnIndex(KEY_INSTALLED_APP_PACKAGE)));
        threatModel.setMaliciousScore(cursor.getInt(cursor.getColumnIndex(KEY_MALICIOUS_SCORE)));
        threatModel.setAction(cursor.getInt(cursor.getColumnIndex(KEY_THREAT_ACTION)));
        threatModel.setDeleted((cursor.getInt(cursor.getColumnIndex(KEY_DELETED))) == 1);//boolean
        threatModel.setCreatedAt(cursor.getString(cursor.getColumnIndex(KEY_CREATED_AT)));
        threatModel.setUpdatedAt(cursor.getString(cursor.getColumnIndex(KEY_UPDATED_AT)));

        return threatModel;

    }

    /**
     * Returns true when at least one stored threat row has action 0 and the same key as this
     * threat. The key column is chosen by getType: file path, archive path or installed package.
     */
    public boolean isIgnored(ThreatModel model) {

        String query;
        String arg = null;

        // type 1 matches by file path, 2 by archive path, 3, 4 and 6 by installed package
        if (model.getType() == ThreatModel.SINGLE_FILE_INFECTED) {
            query = "SELECT * FROM " + TABLE_THREATS + " WHERE "
                    + KEY_THREAT_PATH + " = ? AND " + KEY_THREAT_ACTION + " = 0";
            arg = String.valueOf(model.getPath());
        } else if (model.getType() == ThreatModel.FILE_INSIDE_INSTALLED_APK_INFECTED || model.getType() == ThreatModel.MALICIOUS_APK) {
            query = "SELECT * FROM " + TABLE_THREATS + " WHERE "
                    + KEY_INSTALLED_APP_PACKAGE + " = ? AND " + KEY_THREAT_ACTION + " = 0";
            arg = String.valueOf(model.getInstalledApkPackageName());
        } else if (model.getType() == ThreatModel.FILE_INSIDE_ARCHIVE_INFECTED) {
            query = "SELECT * FROM " + TABLE_THREATS + " WHERE "
                    + KEY_ARCHIVE_PATH + " = ? AND " + KEY_THREAT_ACTION + " = 0";
            arg = String.valueOf(model.getArchivePath());
        } else if (model.getType() == ThreatModel.UNKNOWN_SOURCE) {
            query = "SELECT * FROM " + TABLE_THREATS + " WHERE "
                    + KEY_INSTALLED_APP_PACKAGE + " = ? AND " + KEY_THREAT_ACTION + " = 0";
            arg = String.valueOf(model.getInstalledApkPackageName());
        } else
            query = "";

        SQLiteDatabase db = this.getReadableDatabase();
        // arg stays null only in the final branch, where no argument is bound; in the other
        // branches the key is passed as a bound parameter rather than written into the SQL.
        Cursor cursor = db.rawQuery(query, arg == null ? null : new String[]{arg});

        // Only existence matters: moveToFirst is true when the query returned any row.
        boolean ignored = cursor.moveToFirst();
        cursor.close();
        return ignored;
    }
}
