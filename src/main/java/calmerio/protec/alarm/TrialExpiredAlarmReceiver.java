/*
 * Shows a high-priority notification with the trial-expired message when its alarm broadcast
 * arrives. Tapping the notification opens MainActivity and dismisses it.
 */
package calmerio.protec.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import calmerio.protec.MainActivity;
import calmerio.protec.R;

public class TrialExpiredAlarmReceiver extends BroadcastReceiver {

    private static String TAG = TrialExpiredAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: ");

        String title = context.getString(R.string.trial_version_expired_message);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // With FLAG_IMMUTABLE the target intent is fixed when the PendingIntent is made.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification is shown only on a channel.
        String NOTIFICATION_CHANNEL_ID = "104";
        // Creating a channel with an id that already exists keeps its importance, so this step can
        // run on every receipt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // PRIORITY_MAX affects versions before channels; from Android 8 the channel's
        // IMPORTANCE_HIGH decides how the notification appears.
        Notification n = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.app_name_short))
                .setTicker(context.getString(R.string.app_name_short))
                .setContentText(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // Notification id 0 means a later receipt replaces this notification instead of adding
        // another.
        notificationManager.notify(0, n);

    }
}
