/*
 * Records from the microphone into a cache file while mic blocking is on, and shows an ongoing
 * foreground notification for camera or mic blocking. Control arrives only through start intents:
 * onStartCommand matches the action string, builds and starts a MediaRecorder for the mic start
 * action, and tears things down for either stop action. The recorder field is the only state
 * shared between calls. releaseRecorder is the one teardown path: it runs before a new recorder is
 * built, on mic stop, and again from onDestroy after stopSelf.
 */
package calmerio.protec.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import calmerio.protec.MainActivity;
import calmerio.protec.R;

import java.io.IOException;

public class MicBlockingService extends Service {

    private static final String TAG = MicBlockingService.class.getSimpleName();
    /**
     * Non-null only while a recorder exists. releaseRecorder sets it back to null, so a second
     * stop or a later onDestroy finds nothing to release.
     */
    private MediaRecorder recorder = null;

    int BufferElements2Rec = 1024;
    int BytesPerElement = 2; // 2 bytes in 16bit format


    private static final int RECORDER_SAMPLERATE = 8000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started with intents, never bound, so binders get no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers no intent
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        // The camera actions only show or remove the foreground notification. They never touch the
        // recorder directly, though stopping the service releases it.
        if (intent.getAction().equals("privacy.shield.action.startcamblocking")) {
            // Calling this again while already in the foreground replaces the notification with id
            // 101 instead of adding a second one.
            this.startNotification();
        } else if (intent.getAction().equals("privacy.shield.action.stopcamblocking")) {
            Log.i(TAG, "Received Stop Blocking Intent");

            // The notification is removed first. stopSelf then leads to onDestroy, which releases
            // any recorder a mic start left running.
            stopForeground(true);
            stopSelf();
        } else if (intent.getAction().equals("privacy.shield.action.startmicblocking")) {
            Log.i(TAG, "Received Start Blocking Intent ");


            // Releasing first means a repeated start action does not leave an earlier recorder
            // holding the mic.
            releaseRecorder();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, output format, encoder, then output
            // file, all before prepare(). Every start writes to the same file name in the cache
            // directory.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(getCacheDir().getAbsolutePath() + "/audiorecordtest.3gp");

            // If prepare() throws, the recorder is released, and no toast or
            // notification is shown.
            try {
                recorder.prepare();
                recorder.start();
                Toast.makeText(this, "Blocking mic: ON", Toast.LENGTH_SHORT).show();
                this.startNotification();
            } catch (IOException e) {
                e.printStackTrace();
                releaseRecorder();
            }


        } else if (intent.getAction().equals("privacy.shield.action.stopmicblocking")) {

            // This is null when no mic start action has succeeded since the last stop. In that case only
            // the foreground notification is removed.
            if (recorder != null){
                releaseRecorder();
                Toast.makeText(this, "Blocking mic: OFF", Toast.LENGTH_SHORT).show();
            }

            Log.i(TAG, "Received Stop Blocking Intent");

            // Both stop actions end the whole service, so stopping camera blocking also ends mic
            // blocking, and the reverse.
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY has the system restart a killed service with a null intent, which the first
        // check ignores, so recording is not resumed after such a restart.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "In onDestroy");
        // This covers a service stopped by the system rather than by a stop intent.
        releaseRecorder();
    }

    /**
     * MediaRecorder.stop() throws a RuntimeException when the recorder never started or captured
     * nothing. Catching it lets release() still run and the field still reset.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "Recorder was not recording", e);
            }
            recorder.release();
            recorder = null;
        }
    }

    private void startNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("privacy.shield.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The tap opens MainActivity in a fresh task, clearing any old one. FLAG_IMMUTABLE is
        // required for PendingIntents on newer Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "101";

        // Notification channels exist only from API 26. Creating a channel that already exists
        // again is allowed, so calling this on each start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = this.getString(R.string.app_name);

            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            // Low importance with no sound, lights or vibration keeps the persistent notification
            // quiet.
            mChannel.setSound(null, null);

            mChannel.enableLights(false);
            mChannel.enableVibration(false);

            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Privacy exp")
                .setTicker("Privacy exp")
                .setContentText("Camera and microphone blocking")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        startForeground(101, notification);
    }
}
