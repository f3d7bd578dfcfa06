/*
 * Runs as a foreground service with an ongoing low-importance notification. It registers the
 * package-added and screen receivers in onCreate and removes them in onDestroy. A single static
 * scheduler polls the foreground package and re-applies the camera and microphone blocks when that
 * package changes. startExecutors and stopExecutors are static and synchronized, so code outside
 * the service can start or stop the polling. At most one scheduler exists at a time.
 */
package calmerio.protec.realtime;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.devicemanager.ScreenReceiver;
import calmerio.protec.utilities.BlockingUtilities;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Real-time protection. While it runs, AppInstalledReceiver hears package installs (and has the
 * new app scanned) and ScreenReceiver hears the screen going on and off. Its executor watches the
 * app in front, so the camera and microphone blocks follow it.
 */
public class AppInstalledService extends Service {

    private static final String TAG = AppInstalledService.class.getSimpleName();

    /**
     * The channel id and the notification id share the value 103 but are separate namespaces.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "103";
    private static final int NOTIFICATION_ID = 103;
    private static final int WATCH_INTERVAL_SECONDS = 2;

    /**
     * Static, so the poller and the last seen package outlive any one service instance.
     * stopExecutors does not reset lastRunningPackage.
     */
    private static ScheduledExecutorService appWatcher;
    private static String lastRunningPackage = "";

    private AppInstalledReceiver appInstalledReceiver;
    private ScreenReceiver screenReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service. It only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before registering receivers, so the service is in the foreground before any
        // other setup work.
        startForeground(NOTIFICATION_ID, buildNotification());

        appInstalledReceiver = new AppInstalledReceiver();
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI. Without this scheme the filter would match none
        // of them.
        packageFilter.addDataScheme("package");
        register(appInstalledReceiver, packageFilter);

        screenReceiver = new ScreenReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        register(screenReceiver, screenFilter);

        startExecutors();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // ignored here, so the null intent on a restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(appInstalledReceiver);
        unregisterReceiver(screenReceiver);
        // Stops the shared poller too, so polling ends along with the service.
        stopExecutors();
        super.onDestroy();
    }

    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the export flag can be passed explicitly. Earlier releases only offer the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26 on. Creating one whose id already exists just reuses it, so
        // each onCreate can run this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.shield_av_rt_service))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * Starts watching the app in front; a change of app re-applies the camera and microphone
     * blocks. Does nothing when already watching.
     */
    public static synchronized void startExecutors() {
        // Returning early keeps a second call from starting a second polling thread.
        if (appWatcher != null) {
            return;
        }
        appWatcher = Executors.newSingleThreadScheduledExecutor();
        // With fixed delay, each run starts two seconds after the previous one ends, so a slow
        // check never overlaps the next. The first run starts at once.
        appWatcher.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // An exception escaping a scheduled task would cancel all later runs, so it is
                // logged here to keep polling alive.
                try {
                    String running = BlockingUtilities.getRunningPackage(PSApplication.getContext());
                    // The blocks are re-applied only on a change. If package A is seen on three
                    // polls and then B, setCameraAndMicBlocker runs once, when B appears.
                    if (!running.equals(lastRunningPackage)) {
                        lastRunningPackage = running;
                        BlockingUtilities.setCameraAndMicBlocker();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "app watcher", e);
                }
            }
        }, 0, WATCH_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public static synchronized void stopExecutors() {
        if (appWatcher != null) {
            // shutdownNow interrupts a check in progress. Setting the field to null lets
            // startExecutors create a new scheduler later.
            appWatcher.shutdownNow();
            appWatcher = null;
        }
    }
}
