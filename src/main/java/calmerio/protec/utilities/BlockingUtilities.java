/*
 * Decides whether to hold back the camera and microphone, from two shared-preference switches
 * ("cam_block_enabled", "mic_block_enabled") and from whether the foreground app is marked in the
 * app repository as allowed for camera or mic. The foreground app is the package of the last
 * ACTIVITY_RESUMED usage event in the past hour. setCameraAndMicBlocker and
 * setCameraAndMicBlockerAndRestartPackage ask the repository for its app list; the callback sets
 * the static whitelist flags and then drives blockCamera and blockMic. The camera is held through
 * CameraBlockingUtilities from Android Q on, and through device-admin setCameraDisabled below it.
 * The mic is muted through AudioManager and kept busy by a MediaRecorder, and onCallStarted and
 * onCallEnded toggle inCall so that blockMic stands aside during calls.
 */
package calmerio.protec.utilities;

import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.devicemanager.PrivacyAdminReceiver;
import calmerio.protec.model.ApplicationModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//this class handles the camera and microphone blocking
public class BlockingUtilities

{
    /**
     * Recorder that occupies the microphone while mic blocking runs; null whenever no recording is
     * active.
     */
    private static MediaRecorder recorder;
    /**
     * Assigned on every blockMic call; onCallStarted and onCallEnded use it without assigning it,
     * so they rely on blockMic having run at least once.
     */
    private static AudioManager audioManager;
    private static final String TAG = BlockingUtilities.class.getSimpleName();
    private static final int ACTIVE_IN_LAST_SECS = 1;
    /**
     * Set by the two apply methods: true after the block branch, false or a derived value after
     * the release branch.
     */
    public static boolean BLOCKING_ON = false;
    /**
     * Scratch slot for the audio mode saved before switching to MODE_IN_COMMUNICATION, so it can
     * be restored right after.
     */
    private static int currentMode;


    /**
     * Track whether each blocker is currently engaged; camBlockRunning is written only on the
     * pre-Q device-admin path of blockCamera.
     */
    public static boolean camBlockRunning, micBlockRunning;

    /**
     * Scans usage events from the last 3,600,000 ms (one hour) and keeps overwriting currentApp,
     * so the package of the latest ACTIVITY_RESUMED event wins. It returns "" when no such event
     * exists or when any exception is thrown, for example when usage access is not granted.
     */
    public synchronized static String getRunningPackage(Context mContext) {
        try {
            String currentApp = "";
            UsageStatsManager usm = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            UsageEvents usageEvents = usm.queryEvents(time - 1000 * 3600, time);
            UsageEvents.Event currentEvent = new UsageEvents.Event();
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(currentEvent);
                if (currentEvent.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    String packageName = currentEvent.getPackageName();
                    currentApp = packageName;
                }
            }
            return currentApp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Returns packages whose daily usage stats were last used within the last 1000 ms, using a
     * strict greater-than: a stat stamped exactly 1000 ms ago is left out. Any exception yields an
     * empty list.
     */
    public static List<String> getAllRunningPackages(Context context) {
        try {
            final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            final Date currentTime = new Date();
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTime.getTime() - 1000, currentTime.getTime());
            if (stats.size() > 0) Log.i(TAG, "queryUsageStats size: " + stats.size());

            List<String> apps = new ArrayList<>();
            for (int i = 0; i < stats.size(); i++) {
                UsageStats stat = stats.get(i);
                // Logs only the first entry, and skips that too when its package equals the fixed
                // name in the literal.
                if (i == 0 && !"privacy.shield".equals(stat.getPackageName()))
                    Log.i(TAG, "PackageName: " + stat.getPackageName() + " " + stat.getLastTimeStamp());

                if (stat.getLastTimeStamp() > currentTime.getTime() - 1000) {
                    apps.add(stat.getPackageName());
                }
            }
            return apps;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Synchronized on the class, so camera switches from the apply methods do not interleave.
     */
    public static synchronized void blockCamera(boolean block) {
        // From Q on, the camera is held while blocking and released otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When the CameraBlockingUtilities instance is null, the call does nothing and neither
            // flag is touched.
            if (CameraBlockingUtilities.getInstance() != null) {
                if (block == true) {
                     CameraBlockingUtilities.getInstance().startCamera();
                } else {
                     CameraBlockingUtilities.getInstance().stopCamera();
                }
            }
        }else{
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)  PSApplication.getContext().getSystemService(
                    Context.DEVICE_POLICY_SERVICE);
            // On this path the preference is checked here as well, so blockCamera(true) still
            // re-enables the camera when the switch is off.
            boolean camBlockEnabled = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                    .getBoolean("cam_block_enabled", false);
            // Without active admin rights nothing is changed and camBlockRunning keeps its
            // previous value.
            if (devicePolicyManager.isAdminActive(componentName())) {
                if (block && camBlockEnabled) {
                    devicePolicyManager.setCameraDisabled(componentName(), true);
                    Log.e(TAG, "blockCamera: ON");
                    camBlockRunning = true;
                } else {
                    devicePolicyManager.setCameraDisabled(componentName(), false);
                    Log.e(TAG, "blockCamera: OFF");
                    camBlockRunning = false;
                }
            }
        }

    }

    /**
     * Builds a fresh ComponentName for PrivacyAdminReceiver on each call; it must name the same
     * receiver that holds the device-admin role, or isAdminActive returns false.
     */
    private static ComponentName componentName() {
        return new ComponentName(PSApplication.getContext(),
                PrivacyAdminReceiver.class);
    }

    /**
     * Reports the outcome of whiteListedAppsActive: whether a whitelisted app is in front, and
     * which devices it is allowed.
     */
    interface WhitelistedCallback {

        void onCheckFinished(boolean result, boolean camera, boolean microphone);
    }

    /**
     * Cached app list written from the repository callback in refreshAppsList and read by
     * inWhiteList; volatile so a reader on another thread sees the newest list reference.
     */
    private static volatile List<ApplicationModel> allApps;

    public static void refreshAppsList() {

        ApplicationDataRepositoryImplementation.getInstance().getApps(new ApplicationDataRepository.LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationModel> models) {
                allApps = models;
            }

            @Override
            public void onDataNotAvailable() {

            }
        });

    }

    /**
     * Returns true only when the first model with a matching package, compared case-insensitively,
     * is whitelisted for camera or mic. For example, with models [a (cam), a (none)], "A" returns
     * true because the first match decides.
     */
    public static boolean inWhiteList(String current_pk, boolean refreshApps) {

        // An empty package name, as getRunningPackage returns on failure, never counts as
        // whitelisted.
        if (current_pk.equalsIgnoreCase("")) {

            return false;
        }
        // Requests a refresh and then checks once more with refreshApps false, so the check reads
        // allApps as it stands at that moment.
        if (refreshApps) {
            refreshAppsList();
            return inWhiteList(current_pk, false);
        }
        if (allApps == null) {
            return false;
        }
        // A first entry with an empty package name makes the whole list count as unusable.
        if (allApps.isEmpty() || allApps.get(0).getPackageName().equalsIgnoreCase("")) {
            return false;
        }

        for (ApplicationModel model : allApps) {
            if (model.getPackageName().equalsIgnoreCase(current_pk)) {

                if (model.isWhitelistedForCam() || model.isWhitelistedForMic()) {

                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Outcome of the last whitelist check, read by the apply methods; cam and mic mirror the
     * single app that matched.
     */
    public static volatile boolean whiteListedActive, whiteListedActiveCam, whiteListedActiveMic;

    /**
     * Sets the three flags for the first whitelisted model whose package is in front, or clears
     * all three when none is, and reports them to callback. When models is null or no data is
     * available the callback is never invoked and the flags keep their old values.
     */
    public static void whiteListedAppsActive(WhitelistedCallback callback) {

        ApplicationDataRepositoryImplementation.getInstance().getApps(new ApplicationDataRepository.LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationModel> models) {
                if (models != null) {
                    for (ApplicationModel model : models) {
                        if (model.isWhitelistedForCam() || model.isWhitelistedForMic()) {

                            // Each isActive call re-reads the last hour of usage events, so this
                            // loop runs one query per whitelisted model.
                            if (isActive(model)) {
                                whiteListedActive = true;
                                whiteListedActiveCam = model.isWhitelistedForCam();
                                whiteListedActiveMic = model.isWhitelistedForMic();
                                callback.onCheckFinished(whiteListedActive, whiteListedActiveCam, whiteListedActiveMic);
                                return;
                            }
                        }
                    }
                    whiteListedActive = false;
                    whiteListedActiveCam = false;
                    whiteListedActiveMic = false;
                    callback.onCheckFinished(whiteListedActive, whiteListedActiveCam, whiteListedActiveMic);
                }

            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * Same foreground check as the callback version, but the result is applied directly through
     * setCameraAndMicBlockerFromCallBack rather than reported.
     */
    public static void whiteListedAppsActive() {

        ApplicationDataRepositoryImplementation.getInstance().getApps(new ApplicationDataRepository.LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationModel> models) {
                Log.e(TAG, "whiteListedAppsActive: apps list updated");
                if (models != null) {
                    for (ApplicationModel model : models) {
                        if (model.isWhitelistedForCam() || model.isWhitelistedForMic()) {

                            if (isActive(model)) {
                                whiteListedActive = true;
                                whiteListedActiveCam = model.isWhitelistedForCam();
                                whiteListedActiveMic = model.isWhitelistedForMic();
                                setCameraAndMicBlockerFromCallBack();
                                return;
                            }
                        }
                    }
                    whiteListedActive = false;
                    whiteListedActiveCam = false;
                    whiteListedActiveMic = false;
                    setCameraAndMicBlockerFromCallBack();
                }

            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    /**
     * Compares the current foreground package with the model's package, ignoring case.
     */
    private static boolean isActive(ApplicationModel app) {
        if (getRunningPackage(PSApplication.getContext()).equalsIgnoreCase(app.getPackageName())) {
            return true;
        }
        return false;
    }


    /**
     * True between onCallStarted and onCallEnded; while set, blockMic returns before changing
     * anything.
     */
    private static boolean inCall;

    /**
     * Engages or releases the mic blocker. Blocking needs both block and the "mic_block_enabled"
     * preference; any other combination releases. Repeated block requests are ignored while
     * micBlockRunning is set.
     */
    public static void blockMic(boolean block) {
        audioManager = (AudioManager) PSApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean micBlockEnabled = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("mic_block_enabled", false);
        if (inCall) {
            return;
        }
        Log.e(TAG, "blockMic: micBlockEnabled : " + micBlockEnabled + " , block : " + block);
        if (block && micBlockEnabled) {
            if (!micBlockRunning) {

                Log.e(TAG, "Mic blocking started");

                micBlockRunning = true;
                // The mute is applied with the mode switched to communication, and the saved mode
                // is put back afterwards, so the audio mode is left as it was found.
                currentMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setMicrophoneMute(true);
                audioManager.setMode(currentMode);
                // Any failure while setting up, preparing or starting the recorder clears
                // micBlockRunning and releases the recorder, so a later blockMic(true) can try
                // again.
                try {
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    // the recorded audio goes to a temporary file that is deleted when blocking stops
                    recorder.setOutputFile(PSApplication.getContext().getFilesDir().getAbsolutePath() + "/audiorecordtest.3gp");
                    try
                    {
                        recorder.prepare();
                        recorder.start();
                        Log.e(TAG,"blockMic: Blocking mic: ON");
                    }
                    catch (final IOException e)
                    {
                        e.printStackTrace();
                        micBlockRunning = false;
                        releaseRecorder();
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                        micBlockRunning = false;
                        releaseRecorder();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    micBlockRunning = false;
                    releaseRecorder();
                }
            } else {
                Log.e(TAG, "Mic blocking already running, passing.");
            }

        } else {
            // Release runs only if blocking is marked as running; the unmute mirrors the mute
            // sequence above.
            if (micBlockRunning) {
                currentMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setMicrophoneMute(false);
                audioManager.setMode(currentMode);
                if (recorder != null) {
                    try
                    {

                        recorder.stop();
                        recorder.release();
                        recorder = null;
                        Log.e(TAG, "blockMic: Blocking mic: OFF");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.e(TAG, "Error mic blocking stop");
                    }
                    finally {
                            micBlockRunning = false;
                            releaseRecorder();
                            deleteTemporaryAudioFile();
                    }

                }

            }
        }
    }

    /**
     * Releases and clears the recorder if one exists; safe to call repeatedly.
     */
    private static void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Removes the recording file at the same path the recorder writes to and logs whether the
     * delete succeeded.
     */
    private static void deleteTemporaryAudioFile() {
        File file = new File(PSApplication.getContext().getFilesDir().getAbsolutePath() + "/audiorecordtest.3gp");
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                Log.e(TAG, "Temporary audio file deleted successfully.");
            } else {
                Log.e(TAG, "Failed to delete temporary audio file.");
            }
        }
    }

    /**
     * Sets inCall first so that no blockMic call can restart the recorder, then unmutes and stops
     * recording; micBlockRunning ends false even if stop() throws.
     */
    public static void onCallStarted() {
        inCall = true;

        audioManager.setMicrophoneMute(false);

        if (recorder != null) {
            try
            {
                //stop and release audiorecorder
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                micBlockRunning = false;
                releaseRecorder();
            }
       }

    }

    /**
     * Clears inCall and puts the audio mode back to normal; micBlockRunning is cleared so the next
     * blockMic(true) starts a fresh recorder.
     */
    public static void onCallEnded() {
        inCall = false;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        micBlockRunning = false;

    }
    /**
     * Unlike whiteListedAppsActive, this marks whiteListedActive true when any model is
     * whitelisted at all, without checking the foreground app. It leaves the cam and mic flags at
     * their last values, and the result goes to the restart variant of the apply step.
     */
    public static void whiteListedAppsActiveAndRestartPackage(String packageName) {

        ApplicationDataRepositoryImplementation.getInstance().getApps(new ApplicationDataRepository.LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationModel> models) {
                Log.e(TAG, "whiteListedAppsActiveAndRestartPackage: apps list updated");
                if (models != null) {
                    for (ApplicationModel model : models) {
                        if (model.isWhitelistedForCam() || model.isWhitelistedForMic()) {

                            whiteListedActive = true;
                            setCameraAndMicBlockerFromCallBackAndRestartPackage(packageName);
                            return;
                        }
                    }
                    whiteListedActive = false;
                    setCameraAndMicBlockerFromCallBackAndRestartPackage(packageName);
                }

            }

            @Override
            public void onDataNotAvailable() {

            }
        });
    }


    /**
     * Apply step that can also relaunch packageName. With no whitelist and at least one switch on,
     * each device follows its own preference. Otherwise a device is released when no whitelist is
     * active or when the stored flag allows it. Example: whitelisted true, cam true, mic false
     * releases the camera and relaunches the package, while the mic is left as is.
     */
    private static void setCameraAndMicBlockerFromCallBackAndRestartPackage(String packageName) {
        boolean camBlockEnabled = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("mic_block_enabled", false);
        boolean blockEnabled = camBlockEnabled || micBlockEnabled;
        Log.e(TAG, "setCameraAndMicBlockerFromCallBack: whiteListedActive : " + whiteListedActive + " blockEnabled : " + blockEnabled);
        if (!whiteListedActive && blockEnabled) {
            if (camBlockEnabled) {
                BlockingUtilities.blockCamera(true);
            } else {
                BlockingUtilities.blockCamera(false);
            }
            if (micBlockEnabled) {
                BlockingUtilities.blockMic(true);
            } else {
                BlockingUtilities.blockMic(false);
            }
            BLOCKING_ON = true;
            Log.e(TAG, "setCameraAndMicBlockerFromCallBackAndRestartPackage: blocking ON");
        } else { //if whiteListed is active or block is not enabled
            if (!whiteListedActive || whiteListedActiveCam) {
                BlockingUtilities.blockCamera(false);
                if (packageName!=null && !packageName.equalsIgnoreCase("")) {
                    Log.e(TAG, "setCameraAndMicBlockerFromCallBackAndRestartPackage: restarting package : " + packageName);
                    Intent intent = PSApplication.getContext().getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // makeRestartActivityTask relaunches the app's launcher activity as a new
                        // task, clearing its existing task.
                        PSApplication.getContext().startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
                    }
                }
            }
            if (!whiteListedActive || whiteListedActiveMic) {
                BlockingUtilities.blockMic(false);
            }
            BLOCKING_ON = false;
            Log.e(TAG, "setCameraAndMicBlockerFromCallBackAndRestartPackage: blocking OFF");
        }

    }

    /**
     * The lock covers only the start of the lookup; the blocking runs in the repository callback.
     */
    public synchronized static void setCameraAndMicBlockerAndRestartPackage(String packageName) {
        Log.e(TAG, "setCameraAndMicBlockerAndRestartPackage: received");
        whiteListedAppsActiveAndRestartPackage(packageName);
    }

    /**
     * Applies the flags from whiteListedAppsActive. With no whitelisted app in front and at least
     * one switch on, each device follows its preference. With a whitelisted app in front, only the
     * devices it is allowed are released and the rest keep their state. With neither, both are
     * released.
     */
    private static void setCameraAndMicBlockerFromCallBack() {
        boolean camBlockEnabled = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("cam_block_enabled", false);
        boolean micBlockEnabled = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE)
                .getBoolean("mic_block_enabled", false);
        boolean blockEnabled = camBlockEnabled || micBlockEnabled;
        Log.e(TAG, "setCameraAndMicBlockerFromCallBack: whiteListedActive : " + whiteListedActive + " blockEnabled : " + blockEnabled);
        if (!whiteListedActive && blockEnabled) {
            if (camBlockEnabled) {
                BlockingUtilities.blockCamera(true);
            } else {
                BlockingUtilities.blockCamera(false);
            }
            if (micBlockEnabled) {
                BlockingUtilities.blockMic(true);
            } else {
                BlockingUtilities.blockMic(false);
            }
            BLOCKING_ON = true;
            Log.e(TAG, "setCameraAndMicBlockerFromCallBack: blocking ON");
        } else {
            if (whiteListedActive) {
                if (whiteListedActiveCam) {
                    BlockingUtilities.blockCamera(false);
                }
                if (whiteListedActiveMic) {
                    BlockingUtilities.blockMic(false);
                }
                // True only when both blockers are still marked running. Example: the app is
                // whitelisted for camera and mic blocking keeps running; on the pre-Q path
                // blockCamera(false) clears camBlockRunning, so this becomes false.
                BLOCKING_ON =micBlockRunning && camBlockRunning;
                Log.e(TAG, "setCameraAndMicBlockerFromCallBack: blocking OFF");
            } else {
                BlockingUtilities.blockCamera(false);
                BlockingUtilities.blockMic(false);
                BLOCKING_ON = false;
                Log.e(TAG, "setCameraAndMicBlockerFromCallBack: blocking OFF");
            }
        }
    }

    /**
     * Entry point that starts the foreground whitelist check; the actual blocking happens in
     * setCameraAndMicBlockerFromCallBack once the app list arrives.
     */
    public synchronized static void setCameraAndMicBlocker() {
        Log.e(TAG, "setCameraAndMicBlocker: received");
        whiteListedAppsActive();
    }


}
