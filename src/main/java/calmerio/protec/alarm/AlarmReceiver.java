/*
 * Handles the daily scheduled-scan broadcast. It reads the chosen time and weekday flags from
 * state_shared_preferences, re-arms itself for the next day, and then decides whether to start
 * ScanningService. Each receipt schedules the following one, so the chain lasts only while an
 * exact alarm can be set. The new_alarm_scheduled flag lets the first receipt after it was set
 * skip a scan whose time is more than five minutes past; the flag is then cleared.
 */
package calmerio.protec.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import calmerio.protec.Constants;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.scanner.ScanningService;

import java.util.Calendar;

/*
Receives intent sent by scheduled task
 */

public class AlarmReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * One day in milliseconds, added to the alarm time to get the next trigger.
     */
    public static long NEXT_ALARM_TIME = AlarmManager.INTERVAL_DAY;
    private boolean present;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive");

        SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean isNewAlarmScheduled = sharedPreferences.getBoolean("new_alarm_scheduled", false);
        // SHEDULER
        Calendar calendar = Calendar.getInstance();// dobijam dan nedelje
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        long now = calendar.getTimeInMillis();

        Calendar alarmCalendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so it pairs with the AM_PM value stored as period.
        // For example, hours 9, minutes 30 and period 1 give today at 9:30 PM, with milliseconds
        // left over from now.
        alarmCalendar.set(Calendar.HOUR, sharedPreferences.getInt("hours", 0));
        alarmCalendar.set(Calendar.MINUTE, sharedPreferences.getInt("minutes", 0));
        alarmCalendar.set(Calendar.SECOND, 0);
        alarmCalendar.set(Calendar.AM_PM, sharedPreferences.getInt("period", 0));
        long alarm_time = alarmCalendar.getTimeInMillis();

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent a = new Intent(context, AlarmReceiver.class);
        // The fixed request code 12345 and the same target make each set call replace the pending
        // alarm instead of adding another one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 12345, a, PendingIntent.FLAG_IMMUTABLE);

        // Example: an alarm at 9:30 today and a receipt at 9:30:02 give tomorrow at 9:30. The
        // now-based branch applies only if that sum is not later than now.
        long next_alarm_time = alarm_time + NEXT_ALARM_TIME > now ?
                alarm_time + NEXT_ALARM_TIME: now + NEXT_ALARM_TIME;

        Log.e(TAG, "SDK > 23, alarmMgr.setExactAndAllowWhileIdle");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ){
                // On Android 12 and later, without the exact-alarm permission nothing is
                // scheduled, and the daily chain stops after this receipt.
                if(alarmMgr.canScheduleExactAlarms()){
                    Log.e(TAG, "SDK > 31, alarmMgr.setExactAndAllowWhileIdle");
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            next_alarm_time, alarmIntent);

                } else {
                    Log.e(TAG, "SDK > 31, can't make this");

                }
            } else {
                Log.e(TAG, "SDK < 31, alarmMgr.setExactAndAllowWhileIdle");
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        next_alarm_time, alarmIntent);
            }

        // Example: a receipt at 14:00 for a time of 8:00, with the flag set, gives six hours,
        // above 300000 ms, so no scan runs. A time still ahead gives a negative difference and
        // counts as present.
        if (now - alarm_time > 1000 * 60 * 5 && isNewAlarmScheduled) {// 5 minuta
            Log.e(TAG, "onReceive: past alarm, not firing");
            present = false;
        } else {
            Log.e(TAG, "onReceive: present alarm, firing!");
            present = true;
        }

        // scan only on days enabled in settings
        boolean dayEnabled = false;
        switch (day) {
            // Monday and Friday count as enabled when never saved; the other days default to off.
            case Calendar.MONDAY:
                dayEnabled = sharedPreferences.getBoolean("monday", true);
                break;
            case Calendar.TUESDAY:
                dayEnabled = sharedPreferences.getBoolean("tuesday", false);
                break;
            case Calendar.WEDNESDAY:
                dayEnabled = sharedPreferences.getBoolean("wednesday", false);
                break;
            case Calendar.THURSDAY:
                dayEnabled = sharedPreferences.getBoolean("thursday", false);
                break;
            case Calendar.FRIDAY:
                dayEnabled = sharedPreferences.getBoolean("friday", true);
                break;
            case Calendar.SATURDAY:
                dayEnabled = sharedPreferences.getBoolean("saturday", false);
                break;
            case Calendar.SUNDAY:
                dayEnabled = sharedPreferences.getBoolean("sunday", false);
                break;
        }

        if (dayEnabled && present && (PSApplication.isAppActive() || Constants.ADS.ADS_ENABLED)) {

            Log.e(TAG, "onReceive: " + calendar.getTime().toString());
            Toast.makeText(context, context.getString(R.string.app_name)
                    + context.getString(R.string.scheduled_scan_started), Toast.LENGTH_SHORT).show();

            // Start scheduled scan
            Intent service = new Intent(context, ScanningService.class);
            service.putExtra("scan_type", 0);
            // startWakefulService holds a wake lock so the device stays awake while
            // ScanningService starts.
            startWakefulService(context, service);
        }
        if (isNewAlarmScheduled) {
            Log.e(TAG, "onReceive new alarm: ");
            // Read existing state
            SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // Set previous state as default
            editor.putBoolean("new_alarm_scheduled", false);
            // commit writes synchronously. Once the flag is cleared, later receipts are never
            // skipped by the lateness check.
            editor.commit();
        }
  }
}
