/*
 * Drives ScanningService through start intents. A single instance built from PSApplication's
 * context sends the scan type to start a scan, sends a stop action to end one, and reads the
 * service's static running flag.
 */
package calmerio.protec.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.scanner.ScanningService;

public class ScanRepositoryImplementation implements ScanRepository {
    private static final String TAG = ScanRepositoryImplementation.class.getSimpleName();
    private final Context context;
    private static ScanRepositoryImplementation REPO_INSTANCE = null;

    private ScanRepositoryImplementation(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ScanRepositoryImplementation getInstance() {
        if (REPO_INSTANCE == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            REPO_INSTANCE = new ScanRepositoryImplementation(PSApplication.getContext());
        }

        Log.i(TAG, "return REPO_INSTANCE");
        return REPO_INSTANCE;
    }

    @Override
    public void startScan(int type) {
        Intent intent = new Intent(context, ScanningService.class);
        intent.putExtra("scan_type", type);
        context.startService(intent);
    }

    @Override
    public void stopScan() {
        Intent intent = new Intent(context, ScanningService.class);
        // Stopping also goes through startService: the extras service_action 1 and scan_type 1 are
        // interpreted by ScanningService.
        intent.putExtra("service_action", 1);
        intent.putExtra("scan_type", 1);
        context.startService(intent);
    }

    @Override
    public boolean isScannerRunning() {
        // Reads the static flag directly, so the answer is whatever ScanningService last set.
        return ScanningService.scanRunning;
    }
}
