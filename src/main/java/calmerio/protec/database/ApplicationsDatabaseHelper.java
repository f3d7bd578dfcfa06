/*
 * Keeps a SQLite cache of installed apps in two tables: one row per app and one row per requested
 * permission, linked only by the package name text. insertApp writes one app at a time. Reads
 * rebuild ApplicationModel objects with each app's permission rows attached in insert order, and
 * getAllPermissions regroups the same rows into one entry per permission name with its apps.
 * Camera and microphone allow-list flags survive a rebuild through two in-memory sets:
 * prepareWhitelistForCam/Mic must run before deleteAllApps, and insertApp then sets the flag again
 * for each remembered package. Every data method is synchronized on the single instance.
 */
package calmerio.protec.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import calmerio.protec.PSApplication;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache of the installed apps, their permissions and their camera / microphone allow-list flags.
 * Icons are not stored: they are read from the package manager when a row is loaded.
 */
public class ApplicationsDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ApplicationsDatabaseHelper";

    private static ApplicationsDatabaseHelper INSTANCE = null;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ApplicationsDB";

    private static final String TABLE_APPS = "apps";
    private static final String TABLE_PERMISSIONS = "permissions";

    private static final String KEY_ID = "id";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_TYPE = "type";
    private static final String KEY_POINTS = "points";
    private static final String KEY_MARK = "mark";
    private static final String KEY_WHITELISTED_CAM = "whitelisted_cam";
    private static final String KEY_WHITELISTED_MIC = "whitelisted_mic";
    private static final String KEY_LEVEL = "level";

    /**
     * There is no unique constraint on package_name, so inserting the same package twice leaves
     * two rows.
     */
    private static final String CREATE_TABLE_APPS = "CREATE TABLE " + TABLE_APPS + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_PACKAGE_NAME + " TEXT,"
            + KEY_NAME + " TEXT,"
            + KEY_SOURCE + " TEXT,"
            + KEY_TYPE + " INTEGER,"
            + KEY_POINTS + " INTEGER,"
            + KEY_MARK + " INTEGER,"
            + KEY_WHITELISTED_CAM + " INTEGER,"
            + KEY_WHITELISTED_MIC + " INTEGER"
            + ")";

    /**
     * Permission rows refer to apps only by package_name; deleteAllApps clears this table together
     * with the apps table.
     */
    private static final String CREATE_TABLE_PERMISSIONS = "CREATE TABLE " + TABLE_PERMISSIONS + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_PACKAGE_NAME + " TEXT,"
            + KEY_NAME + " TEXT,"
            + KEY_DESCRIPTION + " TEXT,"
            + KEY_LEVEL + " INTEGER"
            + ")";

    /**
     * Packages allowed to use the camera / microphone, read by prepareWhitelistForCam/Mic before
     * the rows are deleted and applied again by insertApp.
     */
    private final Set<String> whitelistedForCam = new HashSet<>();
    /**
     * These sets are cleared only by readWhitelist, so a remembered package stays allowed for
     * every later insertApp until the next prepare call.
     */
    private final Set<String> whitelistedForMic = new HashSet<>();

    private ApplicationsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Uses PSApplication.getContext, so PSApplication.onCreate must have run first; otherwise the
     * helper is built with a null context.
     */
    public static synchronized ApplicationsDatabaseHelper getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ApplicationsDatabaseHelper(PSApplication.getContext());

        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_APPS);
        db.execSQL(CREATE_TABLE_PERMISSIONS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates both tables, so raising DATABASE_VERSION loses every cached app and
        // allow-list flag.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERMISSIONS);
        onCreate(db);
    }

    /**
     * Only appends rows and never replaces a package's existing row, so a cache rebuild needs
     * deleteAllApps first to avoid duplicates.
     */
    public synchronized void insertApp(ApplicationModel app) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE_NAME, app.getPackageName());
        values.put(KEY_NAME, app.getName());
        values.put(KEY_SOURCE, app.getSource());
        values.put(KEY_TYPE, app.getType());
        values.put(KEY_POINTS, app.getPoints());
        values.put(KEY_MARK, app.getMark());
        // The flag is 1 when the model says so or when prepareWhitelistForCam remembered the
        // package, so a rebuilt row keeps an earlier allow.
        values.put(KEY_WHITELISTED_CAM, (app.isWhitelistedForCam() || whitelistedForCam.contains(app.getPackageName())) ? 1 : 0);
        values.put(KEY_WHITELISTED_MIC, (app.isWhitelistedForMic() || whitelistedForMic.contains(app.getPackageName())) ? 1 : 0);
        db.insert(TABLE_APPS, null, values);

        // A null permission list stores the app with no permission rows.
        if (app.getPermissionsList() != null) {
            for (SystemPermission permission : app.getPermissionsList()) {
                ContentValues permissionValues = new ContentValues();
                permissionValues.put(KEY_PACKAGE_NAME, app.getPackageName());
                permissionValues.put(KEY_NAME, permission.getName());
                permissionValues.put(KEY_DESCRIPTION, permission.getDescription());
                permissionValues.put(KEY_LEVEL, permission.getLevel());
                db.insert(TABLE_PERMISSIONS, null, permissionValues);
            }
        }
    }

    public synchronized List<ApplicationModel> getApps() {
        // Returns the apps in row id order; with AUTOINCREMENT ids, that is insert order.
        return new ArrayList<>(getAppsByPackage().values());
    }

    /**
     * Returns null when the package is not in the cache.
     */
    public synchronized ApplicationModel getApp(String packageName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // If a package has duplicate rows, moveToFirst takes whichever row SQLite returns first,
        // while the permission query below collects the rows of every duplicate.
        Cursor cursor = db.query(TABLE_APPS, null, KEY_PACKAGE_NAME + " = ?",
                new String[]{packageName}, null, null, null);
        ApplicationModel app = null;
        if (cursor.moveToFirst()) {
            app = getAppFromCursor(cursor);
        }
        cursor.close();

        if (app != null) {
            // Permissions are loaded only when the app row exists, and they come in id order.
            Cursor permissions = db.query(TABLE_PERMISSIONS, null, KEY_PACKAGE_NAME + " = ?",
                    new String[]{packageName}, null, null, KEY_ID + " ASC");
            List<SystemPermission> list = new ArrayList<>();
            while (permissions.moveToNext()) {
                list.add(getPermissionFromCursor(permissions));
            }
            permissions.close();
            app.setPermissionsList(list);
        }
        return app;
    }

    /**
     * One entry per permission name, each holding the apps that request it.
     */
    public synchronized List<SystemPermission> getAllPermissions() {
        // Apps are loaded first so each permission row links to these same ApplicationModel
        // objects rather than to fresh copies.
        Map<String, ApplicationModel> apps = getAppsByPackage();
        Map<String, SystemPermission> permissions = new LinkedHashMap<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PERMISSIONS, null, null, null, null, null, KEY_ID + " ASC");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME));
            SystemPermission permission = permissions.get(name);
            // The first row seen for a name supplies the entry's description and level; later rows
            // with that name only add their app.
            if (permission == null) {
                permission = getPermissionFromCursor(cursor);
                permission.setApplicationModels(new ArrayList<>());
                permissions.put(name, permission);
            }
            ApplicationModel app = apps.get(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PACKAGE_NAME)));
            // Example: CAMERA rows for packages a, b, a give one CAMERA entry with apps a then b.
            // Rows whose package has no app row are skipped.
            if (app != null && !permission.getApplicationModels().contains(app)) {
                permission.getApplicationModels().add(app);
            }
        }
        cursor.close();
        return new ArrayList<>(permissions.values());
    }

    public synchronized void deleteAllApps() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both tables are emptied together, but the allow-list sets are untouched, so the prepare
        // methods must be called before this to keep the flags.
        db.delete(TABLE_APPS, null, null);
        db.delete(TABLE_PERMISSIONS, null, null);
    }

    /**
     * Remembers the packages allowed to use the camera, so insertApp keeps them allowed.
     */
    public synchronized void prepareWhitelistForCam() {
        readWhitelist(KEY_WHITELISTED_CAM, whitelistedForCam);
    }

    public synchronized void prepareWhitelistForMic() {
        readWhitelist(KEY_WHITELISTED_MIC, whitelistedForMic);
    }

    public synchronized void setWhitelistedForCam(String packageName, boolean isWhitelisted) {
        setWhitelisted(KEY_WHITELISTED_CAM, packageName, isWhitelisted);
    }

    public synchronized void setWhitelistedForMic(String packageName, boolean isWhitelisted) {
        setWhitelisted(KEY_WHITELISTED_MIC, packageName, isWhitelisted);
    }

    /**
     * Updates every row of the package. A package with no row is left as is and nothing is
     * reported. The in-memory sets are not touched.
     */
    private void setWhitelisted(String column, String packageName, boolean isWhitelisted) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, isWhitelisted ? 1 : 0);
        db.update(TABLE_APPS, values, KEY_PACKAGE_NAME + " = ?", new String[]{packageName});
    }

    private void readWhitelist(String column, Set<String> whitelist) {
        // Cleared first, so the set mirrors the table as it is now rather than adding to earlier
        // reads.
        whitelist.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        // The parameter is bound as the text '1'. SQLite converts it to a number when comparing it
        // with the INTEGER column, so rows holding 1 match.
        Cursor cursor = db.query(TABLE_APPS, new String[]{KEY_PACKAGE_NAME}, column + " = ?",
                new String[]{"1"}, null, null, null);
        while (cursor.moveToNext()) {
            whitelist.add(cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Keyed by package name in row id order. A later duplicate row replaces the earlier model but
     * keeps the earlier key's position in the map.
     */
    private Map<String, ApplicationModel> getAppsByPackage() {
        SQLiteDatabase db = this.getReadableDatabase();
        Map<String, ApplicationModel> apps = new LinkedHashMap<>();
        Cursor cursor = db.query(TABLE_APPS, null, null, null, null, null, KEY_ID + " ASC");
        while (cursor.moveToNext()) {
            ApplicationModel app = getAppFromCursor(cursor);
            // Every app gets an empty list first, so an app without permission rows ends up with
            // an empty list rather than none.
            app.setPermissionsList(new ArrayList<>());
            apps.put(app.getPackageName(), app);
        }
        cursor.close();

        Cursor permissions = db.query(TABLE_PERMISSIONS, null, null, null, null, null, KEY_ID + " ASC");
        while (permissions.moveToNext()) {
            // Permission rows for a package with no app row are dropped.
            ApplicationModel app = apps.get(permissions.getString(permissions.getColumnIndexOrThrow(KEY_PACKAGE_NAME)));
            if (app != null) {
                app.getPermissionsList().add(getPermissionFromCursor(permissions));
            }
        }
        permissions.close();
        return apps;
    }

    private ApplicationModel getAppFromCursor(Cursor cursor) {
        ApplicationModel app = new ApplicationModel();
        app.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PACKAGE_NAME)));
        app.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        app.setSource(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SOURCE)));
        app.setType(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_TYPE)));
        app.setPoints(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_POINTS)));
        app.setMark(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MARK)));
        // Only a stored 1 counts as allowed; 0 or any other value reads as not allowed.
        app.setWhitelistedForCam(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WHITELISTED_CAM)) == 1);
        app.setWhitelistedForMic(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_WHITELISTED_MIC)) == 1);
        try {
            // Icons come from the package manager on each load. For an app no longer installed,
            // the NameNotFoundException is ignored and the icon stays unset.
            app.setIcon(PSApplication.getContext().getPackageManager().getApplicationIcon(app.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return app;
    }

    private SystemPermission getPermissionFromCursor(Cursor cursor) {
        SystemPermission permission = new SystemPermission();
        permission.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
        permission.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DESCRIPTION)));
        permission.setLevel(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LEVEL)));
        return permission;
    }
}
