/*
 * WorkManager worker that refreshes the scanning engine's database and reports, through a local
 * broadcast, whether the engine is ready. doWork only posts the work to uiLooperThread, where the
 * engine lookup, download and readiness check run. The outcome goes into the static
 * startScanEngine flag, and then an update-scan-button broadcast carries it to listeners.
 */
package calmerio.protec.alarm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calmerio.avengine.Engine;
import calmerio.avengine.IDownloadProgressReceiver;
import calmerio.protec.scanner.EngineInitHelper;
import calmerio.protec.utilities.Utilities;

public class UpdateDbJobService extends Worker {
    private static final String TAG = UpdateDbJobService.class.getSimpleName();
    /**
     * Shared by all instances: whether the last update left the engine ready.
     */
    public static boolean startScanEngine = false;

    public UpdateDbJobService( @NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // The lock covers only the posting. The update finishes later on
        // uiLooperThread, after success has already been returned.
        synchronized (UpdateDbJobService.class) {
            Utilities.uiLooperThread.postRunnable(() -> {
                Engine engine = EngineInitHelper.getReadyEngine(getApplicationContext(), 4000);
                // A null engine sends false at once; otherwise the result waits for onCompleted.
                if (engine != null) {
                    // Download new database
                    engine.update(new IDownloadProgressReceiver() {
                        @Override
                        public void onProgress(String downloadedFile, int currentProgress, int totalProgress) {
                        }

                        @Override
                        public void onCompleted(Exception downloadError) {
                            Log.e(TAG, "onCompleted: ");
                            // Ready means no download error and isInitialized true; either failure
                            // sends false. Each path ends in one broadcast.
                            if (downloadError == null) {
                                // Engine update completed successfully
                                // Check if engine is ready after update
                                if (engine.isInitialized()) {
                                    startScanEngine = true;
                                    Log.e(TAG, "onCompleted: engine initialized");
                                } else {
                                    Log.e(TAG, "onCompleted: engine NOT initialized");
                                    startScanEngine = false;
                                }
                            } else {
                                Log.e(TAG, "onCompleted: engine NOT initialized");
                                startScanEngine = false;
                            }
                            sendBroadcastUpdate();
                        }
                    });

                } else {
                    Log.e(TAG, "EngineInitHelper: engine == null (nije spreman)");
                    startScanEngine = false;
                    sendBroadcastUpdate();
                }

            });
            // WorkManager sees success even if the download later fails, so it does not retry.
            // Failures show only in the broadcast.
            return ListenableWorker.Result.success();
        }
    }

    /**
     * The extra copies startScanEngine at the moment of sending, and LocalBroadcastManager
     * delivers it only within this app's process.
     */
    private void sendBroadcastUpdate() {
        // Send result to the UI so the scan button can be updated
        Intent intent = new Intent("update-scan-button");
        intent.putExtra("startScanEngine", startScanEngine);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

}
