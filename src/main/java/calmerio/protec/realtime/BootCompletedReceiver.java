package calmerio.protec.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the end of the device's boot to AppStartupJobIntentService, which restarts real-time
 * protection when it was on.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppStartupJobIntentService.enqueueWork(context, intent);
        }
    }
}
