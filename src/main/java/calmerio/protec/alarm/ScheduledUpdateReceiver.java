/*
 * Runs when the database-update alarm fires. It maps the automatic_update setting to an interval,
 * re-arms or cancels its own exact alarm, and then posts a database download to uiLooperThread.
 * The alarm is set relative to the current time on each receipt, so updates repeat as a chain of
 * single alarms. The download is posted after the scheduling branch whatever the setting,
 * including 0.
 */
package calmerio.protec.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import calmerio.avengine.Engine;
import calmerio.avengine.IDownloadProgressReceiver;
import calmerio.protec.PSApplication;
import calmerio.protec.scanner.EngineInitHelper;
import calmerio.protec.utilities.Utilities;

public class ScheduledUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = ScheduledUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: update_database");
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences",
                Context.MODE_PRIVATE);
        // Setting values 1 to 5 select 3, 6, 12, 24 or 48 hours, and 0 turns the schedule off. Any
        // other value leaves the interval at 0.
        int update_option = preferences.getInt("automatic_update", 0);
        long NEXT_ALARM_TIME = 0;
        switch (update_option) {// polja za auto update
            case 1: {// svakih 3 sata
                NEXT_ALARM_TIME = AlarmManager.INTERVAL_HOUR * 3;
                break;
            }
            case 2: {//6
                // Example: option 2 gives 6 × 3,600,000 = 21,600,000 ms after the current time.
                NEXT_ALARM_TIME = AlarmManager.INTERVAL_HOUR * 6;
                break;
            }
            case 3: {//12
                NEXT_ALARM_TIME = AlarmManager.INTERVAL_HOUR * 12;
                break;
            }
            case 4: {//24
                NEXT_ALARM_TIME = AlarmManager.INTERVAL_DAY;
                break;
            }
            case 5: {
                NEXT_ALARM_TIME = AlarmManager.INTERVAL_DAY * 2;//2 d
                break;
            }
        }

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent a = new Intent(context, ScheduledUpdateReceiver.class);
        // Request code 32145 with this receiver as target identifies the one alarm, so cancel
        // finds it and each new set replaces it.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 32145, a, PendingIntent.FLAG_IMMUTABLE);
        // MENJANJE ALARMA:
        if (update_option == 0) {
            alarmMgr.cancel(alarmIntent);
        } else {
            Log.e(TAG, "Alarm Receiver setovanje: ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {


                // Without the exact-alarm permission on Android 12 and later, no next alarm is set
                // and the chain ends here.
                if (alarmMgr.canScheduleExactAlarms()) {
                    Log.e(TAG, "Alarm Receiver canScheduleExactAlarms: ");
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + NEXT_ALARM_TIME,
                            alarmIntent);


                }

            }else {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + NEXT_ALARM_TIME,
                        alarmIntent);
            }


        }
        
        // OVDE APDEJTUJEM DB automatski

        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Init engine
                Engine engine = EngineInitHelper.getReadyEngine(context, 4000);

                // getReadyEngine may return null. In that case the update is skipped, but the
                // alarm set above still fires later.
                if(engine != null)
                { // Download new database
                    engine.update(new IDownloadProgressReceiver() {
                        @Override
                        public void onProgress(String downloadedFile, int currentProgress, int totalProgress) {}

                        @Override
                        public void onCompleted(Exception downloadError) {
                            Log.i(TAG, "onCompleted: ");
                            // The engine is re-initialized after every download, with or without
                            // downloadError, using the application context instead of the
                            // receiver's.
                            engine.initialize(PSApplication.getContext());
                        }
                    });
                }
                else
                {
                    Log.e(TAG, "EngineInitHelper.getReadyEngine returned null! Update skipped.");
                }
            }
        });
    }
}
