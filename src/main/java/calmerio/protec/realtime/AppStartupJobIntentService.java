/*
 * Starts the protection service after app startup work is queued. onHandleWork reads a saved
 * protection flag and, only when it is set, schedules a foreground start of AppInstalledService on
 * the main thread.
 */
package calmerio.protec.realtime;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import calmerio.protec.PSApplication;

public class AppStartupJobIntentService extends JobIntentService {
    /**
     * Every enqueueWork call for this class uses this one fixed ID.
     */
    private static final int JOB_ID = 1234;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AppStartupJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context remoteContext = PSApplication.getContext();
        SharedPreferences sharedPreferences = remoteContext.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // A missing key reads as false, so nothing starts until the flag has been saved as true.
        boolean activeProtection = sharedPreferences.getBoolean("active_protection", false);
        if (activeProtection){
            Handler handler = new Handler(Looper.getMainLooper());
            // The start runs 5000 ms later on the main looper, and onHandleWork returns without
            // waiting for it.
            handler.postDelayed( () -> ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), AppInstalledService.class).setAction("calmerio.SAFE_BOOT_PATH")), 5_000);
        }

    }
}
