/*
 * Sets up process-wide state when the app starts and offers static helpers over it: the
 * application context, a main-thread handler, a device ID kept in a private file, the license key
 * and activation state in one shared-preferences file, the daily trial-expired alarm and the
 * definitions folder. onCreate must run before any helper that touches files, preferences or
 * alarms, because each of them reads the static context that onCreate stores. The activation
 * checks rebuild an ActiveOption from preferences on every call, so a change is seen by later
 * reads once saveActivationOption has written it.
 */
package calmerio.protec;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import calmerio.protec.alarm.TrialExpiredAlarmReceiver;
import calmerio.protec.cache.AppsChangedReceiver;
import calmerio.protec.model.ActiveOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PSApplication extends Application {
    private static final String TAG = PSApplication.class.getSimpleName();
    private static final String ANDROID_ID_FILE = "android_id";
    private static final String DB_DIRECTORY = "avdefs";

    /**
     * The application context lives as long as the process, so keeping it in a static field holds
     * no activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Handler applicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static helpers, and ApplicationsDatabaseHelper.getInstance, find a
        // context.
        context = getApplicationContext();
        // Bound to the main looper, so work posted through getApplicationHandler runs on the UI
        // thread whichever thread posts it.
        applicationHandler = new Handler(Looper.getMainLooper());
        // Loads the PDFBox resources once per process, so they are ready when PDF code first runs.
        com.tom_roush.pdfbox.android.PDFBoxResourceLoader.init(context);
        IntentFilter appsChanged = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        appsChanged.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry a package: URI, so without this scheme the
        // filter matches none of them.
        appsChanged.addDataScheme("package");
        // Registered in code and never unregistered, so AppsChangedReceiver hears these broadcasts
        // only while this process lives.
        registerReceiver(new AppsChangedReceiver(), appsChanged);
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getApplicationHandler() {
        return applicationHandler;
    }

    private static SharedPreferences getPreferences() {
        return context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The file sits in the app's private files folder.
     */
    public static String getAndroidIDFile() {
        return new File(context.getFilesDir(), ANDROID_ID_FILE).getAbsolutePath();
    }

    /**
     * The saved device ID wins; otherwise the system's ANDROID_ID, or a random one when the system
     * gives none.
     */
    public static String getAndroidID() {
        File file = new File(getAndroidIDFile());
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // The file's length sizes the buffer. Math.max below turns a -1 from read into an
                // empty string.
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                String saved = new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8).trim();
                // An empty or blank file counts as no saved ID, and the method falls through to
                // the system value.
                if (!saved.isEmpty()) {
                    return saved;
                }
            } catch (IOException e) {
                Log.e(TAG, "getAndroidID: ", e);
            }
        }
        // A system ANDROID_ID is returned without being written to the file; only a generated ID
        // is saved.
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidID == null || androidID.isEmpty()) {
            // Example: a random UUID has 32 hex digits and four dashes. Removing the dashes and
            // keeping the first 16 digits gives a 16-character ID.
            androidID = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // Saved so that later calls read this ID from the file instead of drawing a new random
            // one.
            saveAndroidID(androidID);
        }
        return androidID;
    }

    public static void saveAndroidID(String androidID) {
        // Overwrites the file each time. A failed write is only logged, so a later getAndroidID
        // can return a different ID.
        try (OutputStream out = new FileOutputStream(getAndroidIDFile())) {
            out.write(androidID.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "saveAndroidID: ", e);
        }
    }

    /**
     * Returns exactly the saved key, or null when none was saved.
     */
    public static String getKey() {
        return getSavedKey();
    }

    public static String getSavedKey() {
        return getPreferences().getString("license_key", null);
    }

    public static void saveKey(String key) {
        getPreferences().edit().putString("license_key", key).apply();
    }

    public static ActiveOption getActivationOption() {
        SharedPreferences prefs = getPreferences();
        // With nothing saved, the option is ACTIVATION_OPTION_NONE with 0 days left, an empty
        // activation date and 0 licenses and seconds.
        ActiveOption option = new ActiveOption(
                prefs.getInt("current_active_option", ActiveOption.ACTIVATION_OPTION_NONE),
                prefs.getInt("days_left", 0));
        option.setActivationDate(prefs.getString("activation_date", ""));
        option.setNumLicenses(prefs.getInt("num_licenses", 0));
        option.setSecondsSinceFirstRun(prefs.getLong("seconds_since_first_run", 0));
        return option;
    }

    public static void saveActivationOption(ActiveOption option) {
        // All five values go through one editor and one apply, so they are committed together;
        // apply writes to disk in the background.
        getPreferences().edit()
                .putInt("current_active_option", option.getOption())
                .putInt("days_left", option.getDaysLeft())
                .putString("activation_date", option.getActivationDate())
                .putInt("num_licenses", option.getNumLicenses())
                .putLong("seconds_since_first_run", option.getSecondsSinceFirstRun())
                .apply();
    }

    /**
     * Active while a code or subscription is in force, or the trial still has days left.
     */
    public static boolean isAppActive() {
        ActiveOption option = getActivationOption();
        // Example: a trial with 3 days left is active and the same trial at 0 days is not. A code
        // or subscription is active whatever its days left.
        return isAppPro()
                || (option.getOption() == ActiveOption.ACTIVATION_OPTION_TRIAL && option.getDaysLeft() > 0);
    }

    public static boolean isAppPro() {
        // Only the option kind is read; days left play no part here.
        int option = getActivationOption().getOption();
        return option == ActiveOption.ACTIVATION_OPTION_CODE
                || option == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION;
    }

    /**
     * true schedules the daily trial-expired notification, false cancels it.
     */
    public static void setTrialExpiredAlarm(boolean set) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TrialExpiredAlarmReceiver.class);
        // Every call builds the same intent with request code 0, so cancel finds the PendingIntent
        // that scheduling made. FLAG_UPDATE_CURRENT reuses that one PendingIntent rather than
        // making another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (set) {
            // The first alarm is due now and then about once a day. Inexact timing lets the system
            // batch it, and RTC_WAKEUP wakes the device.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // Cancelling when nothing is scheduled does nothing.
            alarmManager.cancel(pendingIntent);
        }
    }

    public static String getDbDirectory() {
        // This is the same avdefs folder under the private files folder that Engine.initialize
        // falls back to. It is created if missing, and the path is returned even if mkdirs fails.
        File dir = new File(context.getFilesDir(), DB_DIRECTORY);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The engine (calmerio.avengine.Engine) reads no key file, so there is none to save.
     */
    public static void saveBrariliaKey() {
    }
}
