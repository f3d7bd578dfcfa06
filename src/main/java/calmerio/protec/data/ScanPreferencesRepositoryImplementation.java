/*
 * Persists the scheduled-scan time, the selected file tree and the settings flags, and turns them
 * into system work: an exact alarm, a periodic WorkManager database-update job, a started or
 * stopped service, and engine update calls. Most callback-taking methods post their work to
 * Utilities.uiLooperThread (the tree save goes to scanLooperThread, and the store version lookup
 * to its own executor), then hand the result back through Utilities.runOnUiThread. The shared
 * preferences file "state_shared_preferences" holds the alarm time, the weekday flags, the
 * settings and the update choice, so the save and load methods must agree on keys and defaults.
 * Saving a scan time or an update choice reschedules the matching alarm or job straight away.
 */
package calmerio.protec.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import calmerio.avengine.Engine;
import calmerio.avengine.IDownloadProgressReceiver;
import calmerio.protec.Constants;
import calmerio.protec.PSApplication;
import calmerio.protec.alarm.AlarmReceiver;
import calmerio.protec.alarm.UpdateDbJobService;
import calmerio.protec.database.ScanPreferencesDatabaseHelper;
import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.model.SettingsState;
import calmerio.protec.realtime.AppInstalledService;
import calmerio.protec.scanner.EngineInitHelper;
import calmerio.protec.utilities.Utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ScanPreferencesRepositoryImplementation implements ScanPreferencesRepository {

    private static final String TAG = ScanPreferencesRepositoryImplementation.class.getSimpleName();
    private PeriodicWorkRequest workRequest;
    private static ScanPreferencesRepositoryImplementation REPO_INSTANCE = null;

    /**
     * Used for preferences, services, the alarm service, package info and starting activities; it
     * is set once from PSApplication.getContext() in getInstance.
     */
    private final Context context;

    private ScanPreferencesRepositoryImplementation(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on later calls.
     */
    public static ScanPreferencesRepositoryImplementation getInstance() {
        if (REPO_INSTANCE == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            REPO_INSTANCE = new ScanPreferencesRepositoryImplementation(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return REPO_INSTANCE;
    }

    /**
     * Stores the time fields plus one boolean per weekday, sets the next alarm, and reports how
     * many days are selected. For example, days {MONDAY, FRIDAY} store monday=true and
     * friday=true, the other five false, and the callback receives 2.
     */
    @Override
    public void saveTimeAndSetAlarms(final AlarmDataModel model, final AlarmsSetCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {

                Log.e(TAG, "saveTimeAndSetAlarms new: ");
                // These keys and this file name must match the ones getAlarmState reads, or saved
                // values fall back to defaults.
                SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
                editor.putInt("hours", model.getHours());
                editor.putInt("minutes", model.getMinutes());
                editor.putInt("seconds", model.getSeconds());
                editor.putInt("period", model.getPeriod());
                editor.putBoolean("monday", model.getDays().contains(Calendar.MONDAY));
                editor.putBoolean("tuesday", model.getDays().contains(Calendar.TUESDAY));
                editor.putBoolean("wednesday", model.getDays().contains(Calendar.WEDNESDAY));
                editor.putBoolean("thursday", model.getDays().contains(Calendar.THURSDAY));
                editor.putBoolean("friday", model.getDays().contains(Calendar.FRIDAY));
                editor.putBoolean("saturday", model.getDays().contains(Calendar.SATURDAY));
                editor.putBoolean("sunday", model.getDays().contains(Calendar.SUNDAY));
                // apply writes asynchronously, but the alarm below is computed from the model
                // itself, so it does not wait for the write.
                editor.apply();
                setScheduledScanAlarms(model);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlarmsSet(model.getDays().size());
                    }
                });
            }

        });
    }

    /**
     * Rebuilds an AlarmDataModel from preferences, with each key falling back on its own default.
     * With nothing saved, the result is 10:00:00 AM on Monday and Friday.
     */
    @Override
    public void getAlarmState(final GetAlarmInfoCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                SharedPreferences stateSharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                final AlarmDataModel finalModel = new AlarmDataModel();
                finalModel.setHours(stateSharedPreferences.getInt("hours", 10));
                finalModel.setMinutes(stateSharedPreferences.getInt("minutes", 0));
                finalModel.setSeconds(stateSharedPreferences.getInt("seconds", 0));
                finalModel.setPeriod(stateSharedPreferences.getInt("period", Calendar.AM));
                // Only days whose flag reads true are added, so an all-false save yields an empty
                // set.
                HashSet<Integer> days = new HashSet<>();
                if (stateSharedPreferences.getBoolean("monday", true)) {
                    days.add(Calendar.MONDAY);
                }
                if (stateSharedPreferences.getBoolean("tuesday", false)) {
                    days.add(Calendar.TUESDAY);
                }
                if (stateSharedPreferences.getBoolean("wednesday", false)) {
                    days.add(Calendar.WEDNESDAY);
                }
                if (stateSharedPreferences.getBoolean("thursday", false)) {
                    days.add(Calendar.THURSDAY);
                }
                if (stateSharedPreferences.getBoolean("friday", true)) {
                    days.add(Calendar.FRIDAY);
                }
                if (stateSharedPreferences.getBoolean("saturday", false)) {
                    days.add(Calendar.SATURDAY);
                }
                if (stateSharedPreferences.getBoolean("sunday", false)) {
                    days.add(Calendar.SUNDAY);
                }


                finalModel.setDays(days);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlarmInfoLoaded(finalModel);
                    }
                });
            }
        });

    }

    /**
     * Loads the direct children of the given node through FileModel.getChildrenFileModels and
     * passes the list to the callback.
     */
    @Override
    public void getFiles(final FileModel fileModel, final GetFilesListCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                final List<FileModel> childrenList = FileModel.getChildrenFileModels(PSApplication.getContext(), fileModel);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileListLoaded(childrenList);
                    }
                });
            }
        });
    }

    /**
     * Replaces the whole stored tree. deleteAll runs first so that the old navigation stack and
     * selections do not mix with the new ones. The count returned by insertSelectedFile is
     * narrowed to int for the callback.
     */
    @Override
    public void saveSelectedFileTree(final FileTreeDataModel savedTree, final SaveTreeStateCallback callback) {
        // Unlike the other methods, this one runs on scanLooperThread and is posted through
        // deleteAndPostRunnable with the value 500.
        Utilities.scanLooperThread.deleteAndPostRunnable(new Runnable() {
            @Override
            public void run() {
                ScanPreferencesDatabaseHelper dataBaseHelper = ScanPreferencesDatabaseHelper.getInstance(PSApplication.getContext());
                dataBaseHelper.deleteAll();
                dataBaseHelper.insertStack(savedTree.getModelStack());
                final long numberOfSelectedItems = dataBaseHelper.insertSelectedFile(savedTree.getSelectedModels());
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileTreeStateSaved((int) numberOfSelectedItems);
                    }
                });
            }
        }, 500);
    }

    /**
     * Rebuilds the navigation stack and the selected files saved by saveSelectedFileTree.
     */
    @Override
    public void getSelectedFileTree(final GetTreeStateCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                ScanPreferencesDatabaseHelper dataBaseHelper = ScanPreferencesDatabaseHelper.getInstance(PSApplication.getContext());
                Stack<FileModel> stack = new Stack<>();
                // With no stored stack, the root model is pushed so that the tree always has a
                // current level to show.
                if (dataBaseHelper.getStack().size() > 0) {
                    stack = dataBaseHelper.getStack();
                } else {
                    stack.push(FileModel.getRootModel(context));
                }
                List<FileModel> selectedFileList = dataBaseHelper.getSelectedFiles();
                final FileTreeDataModel model = new FileTreeDataModel(stack, selectedFileList);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileTreeStateLoaded(model);
                    }
                });
            }
        });
    }

    /**
     * Defaults when unset: app scanning off, active protection off, and automatic update 4, which
     * setScheduledUpdateAlarms maps to 24 hours.
     */
    @Override
    public void getSettingsState(final GetSettingsStateCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                SharedPreferences stateSharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                boolean scanApps = stateSharedPreferences.getBoolean("scan_behavior", false);
                boolean activeProtection = stateSharedPreferences.getBoolean("active_protection", false);
                int automaticUpdate = stateSharedPreferences.getInt("automatic_update", 4);
                final SettingsState state = new SettingsState(scanApps, activeProtection, automaticUpdate);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSettingsOptionsLoaded(state);
                    }
                });
            }
        });
    }

    /**
     * commit writes synchronously before the callback runs, so a getSettingsState issued after the
     * callback reads the new value.
     */
    @Override
    public void setScanAppBehavior(final boolean enabled, SettingsOptionCallback callback) {
        Log.e(TAG, "setScanAppBehavior: " + enabled);
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean("scan_behavior", enabled);
                editor.commit();
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSettingsOptionSet(enabled);
                    }
                });
            }
        });
    }

    /**
     * Persists the flag, then starts or stops AppInstalledService to match, so the running service
     * follows the stored setting.
     */
    @Override
    public void setActiveProtection(final boolean enabled, final ScanPreferencesRepository.SettingsOptionCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean("active_protection", enabled);
                editor.commit();
                Intent intent = new Intent(context, AppInstalledService.class);
                if (!enabled) {
                    context.stopService(intent);
                } else {
                    context.startService(intent);
                }
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSettingsOptionSet(enabled);
                    }
                });
            }
        });

    }

    /**
     * Stores the chosen update option, then reschedules or cancels the periodic update job to
     * match it.
     */
    @Override
    public void setAutomaticUpdate(final int value, final ScanPreferencesRepository.AuOptionCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "setAutomaticUpdate");
                SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
                editor.putInt("automatic_update", value);
                editor.apply();
                setScheduledUpdateAlarms(value);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSettingsOptionSet(value);
                    }
                });
            }
        });

    }

    /**
     * Sets a one-shot exact alarm for the next occurrence of the model's time of day, today or
     * tomorrow. Only the time fields feed the trigger time here; the weekday set is not read.
     */
    public void setScheduledScanAlarms(AlarmDataModel model) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field (0 to 11) paired with AM_PM. For example, period PM
        // with hours 3 gives 15:00 today.
        calendar.set(Calendar.AM_PM, model.getPeriod());
        calendar.set(Calendar.HOUR, model.getHours());
        calendar.set(Calendar.MINUTE, model.getMinutes());
        calendar.set(Calendar.SECOND, model.getSeconds());
        Log.e(TAG, "setScheduledScanAlarms - calendar: " + calendar);
        Long inputTime = calendar.getTimeInMillis();
        Long currentTime = Calendar.getInstance().getTimeInMillis();
        long dayMillis = AlarmManager.INTERVAL_DAY;
        long intervalFromNow = inputTime - currentTime;

        // A time that is now or already past today moves to tomorrow. For example, at 14:00 with a
        // 10:00 target, the interval is -4 h + 24 h = 20 h, so the alarm fires at 10:00 the next
        // day.
        if (intervalFromNow <= 0) {
            intervalFromNow += dayMillis;
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The fixed request code and the identical intent give the same PendingIntent on every
        // call, so a new alarm replaces the earlier one instead of adding a second.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 12345, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From Android 12, exact alarms need canScheduleExactAlarms; when it returns false,
        // nothing is scheduled and only a log line is written.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmMgr.canScheduleExactAlarms()) {
                Log.e(TAG, "SDK > 31, alarmMgrsetExactAndAllowWhileIdle");
                // RTC_WAKEUP uses wall-clock time and wakes the device, and the AllowWhileIdle
                // variant lets the alarm fire during idle.
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + intervalFromNow, broadcast);
            } else {
                Log.e(TAG, "SDK > 31, can't make request");
            }
        } else {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime + intervalFromNow, broadcast);
        }

        // This flag is written after whichever branch ran above.
        SharedPreferences.Editor editor = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("new_alarm_scheduled", true);
        editor.apply();
    }

    /**
     * Maps the stored option to a period and enqueues or cancels the unique "UpdateDbJobService"
     * work.
     */
    public void setScheduledUpdateAlarms(int value) {
        long interval = 0;
        // Options 1 to 5 map to 3, 6, 12, 24 and 48 hours. Any other value leaves interval at 0.
        switch (value) {
            case 1:
                interval = 3;
                break;
            case 2:
                interval = 6;
                break;
            case 3:
                interval = 12;
                break;
            case 4:
                interval = 24;
                break;
            case 5:
                interval = 48;
                break;
        }
        // Option 0 means updates are off, and the else branch cancels the job.
        if (value != 0) {
            // The initial delay equals the period, so the first update runs one interval after
            // scheduling rather than at once.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateDbJobService.class,
                    interval, TimeUnit.HOURS)
                    .setInitialDelay(interval, TimeUnit.HOURS)
                    .build();
            // A unique name with REPLACE keeps a single job; choosing a new option swaps out the
            // old schedule and restarts its timing.
            androidx.work.WorkManager
                    .getInstance(PSApplication.getContext())
                    .enqueueUniquePeriodicWork("UpdateDbJobService", ExistingPeriodicWorkPolicy.REPLACE,
                            request);

            Log.e(TAG, "setScheduledUpdateAlarms: job scheduled every " + interval + " hours");
        } else {
            Log.e(TAG, "setScheduledUpdateAlarms: cancel");
            androidx.work.WorkManager
                    .getInstance(PSApplication
                            .getContext())
                    .cancelUniqueWork("UpdateDbJobService");

        }

    }

    /**
     * Reports the store's available version code when an update is available and it is higher than
     * the installed one, and the installed code otherwise. For example, installed 40 and available
     * 42 report 42; installed 42 reports 42. The work runs on a new single-thread executor, and
     * the callback is called from the Task listeners, not through runOnUiThread.
     */
    @Override
    public void getLatestAppVersion(final AppVersionCallback callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AtomicReference<String> latestVersion = new AtomicReference<>("");
                int currentVersion = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // currentVersion stays 0 if the package lookup fails.
                    currentVersion = packageInfo.versionCode;
                    Log.e(TAG, "currentVersion: " + currentVersion);
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }
                try {
                    // An effectively final copy is needed because the anonymous listeners capture
                    // it.
                    int finalCurrentVersion = currentVersion;
                    AppUpdateManager manager = AppUpdateManagerFactory.create(context);
                    Task<AppUpdateInfo> appUpdateInfoTask = manager.getAppUpdateInfo();
                    appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            try {
                                int latest = appUpdateInfo.availableVersionCode();
                                Log.e(TAG, "latestVersion: " + latest);
                                // Both conditions are needed: the availability flag alone does not
                                // compare codes, and the code alone does not confirm that an
                                // update is offered.
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && finalCurrentVersion < latest) {
                                    Log.e(TAG, "update required: " + latest);
                                    callback.onAppVersionLoaded(latest);
                                } else {
                                    callback.onAppVersionLoaded(finalCurrentVersion);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // If the store query fails, the installed version is reported, so the caller
                    // still gets an answer.
                    appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            callback.onAppVersionLoaded(finalCurrentVersion);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports this package's versionCode, or 0 if the lookup throws NameNotFoundException.
     */
    @Override
    public void getInstalledAppVersion(final AppVersionCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                int v = 0;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    v = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                }
                int finalV = v;
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppVersionLoaded(finalV);
                    }
                });

            }
        });
    }

    /**
     * Opens the store page through an ACTION_VIEW intent built from
     * Constants.DEFAULTS.GOOGLE_PLAY_LINK.
     */
    @Override
    public void updateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.DEFAULTS.GOOGLE_PLAY_LINK));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs an engine update and reports true only when the download completes without an
     * exception.
     */
    @Override
    public void updateEngine(final EngineUpdateCallback callback) {

        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // When no ready engine is returned, the else branch reports failure without trying
                // an update.
                final Engine engine = EngineInitHelper.getReadyEngine(PSApplication.getContext(), 4000);
                if (engine != null) {
                    engine.update(new IDownloadProgressReceiver() {
                        @Override
                        public void onProgress(String downloadedFile, int currentProgress, int totalProgress) {

                        }

                        @Override
                        public void onCompleted(final Exception e) {
                            // The engine is re-initialized only after a successful update; on
                            // error it is left as it was.
                            if (e == null) {
                                engine.initialize(PSApplication.getContext());
                            }
                            Utilities.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onEngineUpdated(e == null);
                                }
                            });
                        }
                    });
                } else {
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEngineUpdated(false);
                        }
                    });
                }
            }
        });

    }

    /**
     * Delivers the engine's version and build date, or nulls when no ready engine is obtained.
     */
    @Override
    public void getEngineState(final EngineStateCallback callback) {
        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                String version;
                Date buildDate;
                int defCount;
                final Engine engine = EngineInitHelper.getReadyEngine(PSApplication.getContext(), 4000);
                // An engine that reports zero definitions is initialized before its state is read,
                // so the values below come from a loaded engine.
                if (engine != null && engine.getDefinitionsCount() == 0) {
                    engine.initialize(PSApplication.getContext());
                }
                version = engine != null ? engine.getVersion() : null;
                buildDate = engine != null ? engine.getBuildDate() : null;
                // The definition count is only logged; the callback receives the version and build
                // date.
                defCount = engine != null ? engine.getDefinitionsCount() : 0;
                Log.e(TAG, "get engine state: " + version + "" + buildDate + " " + defCount);
                final String finalVersion = version;
                final Date finalBuildDate = buildDate;
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEngineStateLoaded(finalVersion, finalBuildDate);
                    }
                });
            }
        });

    }


}
