/*
 * Runs the app's startup screen, which waits for three separate tasks before opening the main
 * screen: registering the installation, checking activation, and preparing the antivirus engine
 * with a definitions update. Each task reports by calling attemptStartApp, which counts down a
 * shared latch of three under the fragment's lock. The app therefore starts once the count reaches
 * zero, whatever order the tasks finish in. Registration and engine work are posted to
 * Utilities.uiLooperThread, and UI changes are pushed back to the main thread with guards for a
 * destroyed binding or a detached fragment. A registration failure does not count down; it shows a
 * message and then triggers back-stack handling. An engine failure still counts down after a
 * delay.
 */
package calmerio.protec.initialize;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import calmerio.avengine.Engine;
import calmerio.avengine.IDownloadProgressReceiver;
import calmerio.protec.ActivationCodeActivity;
import calmerio.protec.BackStack;
import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.data.ActivationRepositoryImplementation;
import calmerio.protec.data.ScanPreferencesRepositoryImplementation;
import calmerio.protec.database.ScanPreferencesDatabaseHelper;
import calmerio.protec.databinding.FragmentInitializeBinding;
import calmerio.protec.main.MainFragment;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.model.FileModel;
import calmerio.protec.realtime.AppInstalledService;
import calmerio.protec.retrofit.Communicator;
import calmerio.protec.scanner.EngineInitHelper;
import calmerio.protec.scanreport.ScanReportFragment;
import calmerio.protec.utilities.Utilities;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class InitializeFragment extends BaseFragment implements InitializeContract.View, Engine.DownloadStatusListener {

    private static final String TAG = InitializeFragment.class.getSimpleName();
    /**
     * Milliseconds the registration failure message stays on screen before
     * handleStackOnBackPressed runs.
     */
    private static final int INITIALIZATION_DELAY = 2000;
    /**
     * Set only when MainFragment is presented from attemptStartApp; the scan report deep-link
     * branch leaves it unchanged.
     */
    public static boolean appStarted;
    private FragmentInitializeBinding binding;
    /**
     * Number of startup tasks still outstanding. It is created in onCreateView only when there is
     * no saved state, and it is counted down under this fragment's monitor.
     */
    private CountDownLatch initializeLatch;
    private InitializePresenter mActionsListener;

    public static InitializeFragment newInstance() {
        return new InitializeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the latch and in-flight callbacks tied to the same fragment
        // across a configuration change. This matters because the latch is only created when
        // savedInstanceState is null.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = FragmentInitializeBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        // A new presenter is made for every view, and it calls back into this fragment through
        // InitializeContract.View.
        mActionsListener = new InitializePresenter(this,
                new ActivationRepositoryImplementation(getActivity()));

        if (savedInstanceState == null) {
            // Three countdowns are expected: one from registration success, one from
            // activeOptionCalculated, and one from the engine path (either success or the delayed
            // failure).
            initializeLatch = new CountDownLatch(3);

            // Toolbar and drawer stay disabled until attemptStartApp re-enables them, so the user
            // cannot navigate away from the startup screen in the meantime.
            if (getActivity() != null && isAdded()) {
                ((MainActivity) getActivity()).disableToolbar();
            }
            ((MainActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Must run after the latch exists, because every task callback counts it down.
            initializeApp();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Engine engine = Engine.getInstance();
        if (engine != null) {
            // Lets onDownloadStarted show the progress text; the listener is cleared again in
            // onDestroyView.
            engine.setDownloadStatusListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Async callbacks may still arrive after this point, which is why UI updates elsewhere
        // check binding for null first.
        binding = null;
        Engine engine = Engine.getInstance();
        if (engine != null) {
            engine.setDownloadStatusListener(null);
        }
        super.onDestroyView();
    }

    private void initializeApp() {
        setDefaultUpdateAlarm();
        // The activation result comes back through activeOptionCalculated, which supplies that
        // task's countdown.
        checkIfActive();

        // Success counts down the latch. Failure does not, so this run never opens the main
        // screen; instead it shows an error and goes back after INITIALIZATION_DELAY.
        registerApp(new InitializeRegistrationCallback() {
            @Override
            public void onSuccess() {
                attemptStartApp();
            }

            @Override
            public void onFailure() {

                if (binding != null) {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                }
                if (binding != null && binding.message != null) {
                    binding.message.setText(R.string.unable_to_register_installation);
                }
                PSApplication.getApplicationHandler().postDelayed(() -> {
                    // Checked again when the delay ends, because the fragment may have been
                    // detached while waiting.
                    if (isAdded()) {
                        BackStack.getInstance().handleStackOnBackPressed();
                    }

                }, INITIALIZATION_DELAY);
            }
        });

        // Posted with no delay, unlike the registration runnable, which waits 2000 ms.
        Utilities.uiLooperThread.postRunnable(() -> {
            checkForSdCardChange();

            EngineInitHelper.getReadyEngineAsync(PSApplication.getContext(), (engine -> {

                // A null engine means it could not be prepared. The failure path still counts down
                // the latch after a delay, so the app starts without it.
                if (engine == null) {
                    handleInitializationFailure();
                } else {
                    engine.setDbFolder(PSApplication.getDbDirectory());
                    Log.e(TAG, "MAVAPI ENGINE is initialized: " + engine.isInitialized());
                    // The end of the update is handled in onCompleted here, not in the empty
                    // onDownloadCompleted and onDownloadFailed listener methods.
                    engine.update(new IDownloadProgressReceiver() {
                        @Override
                        public void onProgress(String currentFile, int index, int total) {
                            // The text is set through runOnUiThread; for index 3 and total 10 it
                            // reads "Definitions checked... 3/10".
                            if (getActivity() != null && binding != null) {
                                getActivity().runOnUiThread(() -> {
                                    if (binding != null)
                                        binding.message.setText("Definitions checked... " + index + "/" + total);
                                    Log.e(TAG, "Antivirus definitions download: " + index + " of " + total + " files.");
                                });
                            }
                        }

                        @Override
                        public void onCompleted(Exception e) {
                            // An engine that is still not initialized after the update counts as a
                            // failure whatever e is. Otherwise handleInitializationSuccess sends a
                            // non-null e to the failure path.
                            if (!engine.isInitialized()) {
                                handleInitializationFailure();
                            } else {
                                handleInitializationSuccess(e);
                            }
                        }
                    });
                }
            }));

        });
    }

    /**
     * Hides the spinner, then after 3000 ms calls attemptStartApp on the main thread if the
     * fragment is still added. An engine failure therefore still supplies its countdown, and the
     * app starts without ready definitions.
     */
    private void handleInitializationFailure() {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.progressBar.setVisibility(View.INVISIBLE);
                }
                PSApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    attemptStartApp();
                                }
                            }
                        });
                    }
                }, 3000);
            }
        });
    }

    /**
     * Counts down directly under the same monitor that attemptStartApp synchronizes on, then calls
     * attemptStartApp only if that made the count zero. attemptStartApp's own countDown has no
     * effect on a zero latch, and its zero check then starts the app. A non-null e goes to
     * handleInitializationFailure, whose delayed attemptStartApp supplies the countdown instead.
     */
    private void handleInitializationSuccess(Exception e) {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    synchronized (InitializeFragment.this) {
                        initializeLatch.countDown();
                        if (initializeLatch.getCount() == 0) {
                            attemptStartApp();
                        }
                    }
                } else {
                    handleInitializationFailure();
                }
            }
        });
    }

    /**
     * Compares the stored external SD card count before and after loading the root model, with a
     * missing value read as -1. If the count differs, for example 1 before and 2 after, all saved
     * scan preferences are deleted.
     */
    private void checkForSdCardChange() {
        SharedPreferences stateSharedPreferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        int staraKolicina = stateSharedPreferences.getInt("external_sd_cards", -1);

        // ucitavanje root modela osvezava broj eksternih SD kartica
        FileModel.getRootModel(PSApplication.getContext());

        if (staraKolicina != stateSharedPreferences.getInt("external_sd_cards", -1)) {
            ScanPreferencesDatabaseHelper.getInstance(PSApplication.getContext())
                    .deleteAll();
            Log.e(TAG, "checkForSdCardChange: changed");
        } else {
            Log.e(TAG, "checkForSdCardChange: not changed");
        }
    }

    private void checkIfActive() {
        mActionsListener.calculateActiveOption();
    }

    @Override
    public void activeOptionCalculated(ActiveOption activeOption) {
        Log.e(TAG, "activeOptionCalculated: " + activeOption.getOption() + " " + activeOption.getDaysLeft());

        // When the fragment is detached here, this call returns without counting down the latch.
        if (!isAdded() || getActivity() == null) {
            Log.e(TAG, "activeOptionCalculated: fragment više nije povezan sa Activity-jem, prekidam");
            return;
        }

        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).refreshNavigationAdapter();
        }

        if (activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_NONE) {
            // ako nije aktivan zaustavi AppInstalledService
            Intent appInstalledService = new Intent(getActivity(), AppInstalledService.class);
            getActivity().stopService(appInstalledService);
        }


        // ako je none, first time in ili trial pokreni aktivaciju
        if (activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_NONE ||
                activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_FIRST_TIME_IN ||
                activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_TRIAL) {

            // sada proveri da ActivationCodeActivity vec nije pokrenut
            boolean isActivationCodeActivityRunning = false;
            // Checks the top activity of each of this app's tasks so that a second
            // ActivationCodeActivity is not launched over one already showing.
            ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> recentTaskList = am.getAppTasks();
            for (ActivityManager.AppTask appTask : recentTaskList) {
                String activityName = appTask.getTaskInfo().topActivity.getClassName();
                if (activityName.equals(ActivationCodeActivity.class.getName())) {
                    isActivationCodeActivityRunning = true;
                    Log.e(TAG, "activeOptionCalculated: isActivationCodeActivityRunning pokrenuta ");
                    break;
                }
            }

            if (!isActivationCodeActivityRunning) {
                Log.e(TAG, "activeOptionCalculated: !isActivationCodeActivityRunning pokrece se ");
                Intent i = new Intent(getActivity(), ActivationCodeActivity.class);
                getActivity().startActivity(i);
            }

        }
        // Ads are turned off for every activation option, not only for those that launch
        // activation.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity.shouldBeShowingAds = false;
        }

        // Supplies the activation check's countdown, including when the activation screen was just
        // launched.
        attemptStartApp();
    }

    /**
     * Reads the saved automatic update choice, using 4 when none is stored, and passes it to the
     * scan preferences repository to schedule update alarms.
     */
    private void setDefaultUpdateAlarm() {
        Log.e(TAG, "setDefaultUpdateAlarm");
        SharedPreferences stateSharedPreferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        int code = stateSharedPreferences.getInt("automatic_update", 4);

        ScanPreferencesRepositoryImplementation.getInstance().setScheduledUpdateAlarms(code);
    }

    /**
     * Waits 2000 ms on uiLooperThread. If is_app_registered is already true it reports success at
     * once; otherwise it sends the device description through Communicator and forwards that
     * call's result.
     */
    private void registerApp(final InitializeRegistrationCallback callback) {
        Log.e(TAG, "run: post registering app runnable");

        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {

                SharedPreferences stateSharedPreferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                boolean registered = stateSharedPreferences.getBoolean("is_app_registered", false);
                if (!registered) {

                    int calmerio_code = Integer.parseInt("12003");
                    // Each field falls back to a placeholder when its source is null, so the
                    // request is built without null values.
                    String oem = (Utilities.capitalize(Build.MANUFACTURER) != null) ? Utilities.capitalize(Build.MANUFACTURER) : "manufacturer";
                    String model = (Utilities.capitalize(Build.MODEL) != null) ? Utilities.capitalize(Build.MODEL) : "model";
                    int api = Build.VERSION.SDK_INT;
                    String release = (Build.VERSION.RELEASE != null) ? Build.VERSION.RELEASE : "release";
                    String androidID = PSApplication.getAndroidID();
                    String id = (androidID != null) ? androidID : "n/a";
                    String lang = (Locale.getDefault().getISO3Language() != null) ? Locale.getDefault().getISO3Language() : "n/a";
                    // country is filled from the locale's display language name, while lang holds
                    // the three-letter ISO language code.
                    String country = (Locale.getDefault().getDisplayLanguage() != null) ? Locale.getDefault().getDisplayLanguage() : "n/a";
                    // Manufacturer and model are joined by a space into type. Likewise, SDK 33
                    // with release 13 gives api_version "33 13".
                    String type = oem + " " + model;
                    String api_version = api + " " + release;


                    String applicationVersion = PSApplication.getContext().getResources().getString(R.string.app_version);

                    Log.e(TAG, "run: registering app");

                    new Communicator(PSApplication.getContext())
                            .registerInstallation(type, api_version, applicationVersion, calmerio_code, lang, country, id, true, new Communicator.InstallRegistrationCallback() {
                                @Override
                                public void onSuccess() {
                                    callback.onSuccess();
                                }

                                @Override
                                public void onFailure() {
                                    callback.onFailure();
                                }
                            });
                } else {

                    callback.onSuccess();
                }
            }
        }, 2000);
    }

    /**
     * Called once per finished task. The synchronized countDown and zero check let the three tasks
     * finish on any thread and in any order, and the start block runs only when the count is zero.
     */
    private synchronized void attemptStartApp() {
        initializeLatch.countDown();
        if (initializeLatch.getCount() == 0) { // onda je zavrseno
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the fragment is no longer attached, nothing is opened and only the
                    // spinner is hidden.
                    if (getActivity() != null && isAdded()) {
                        Log.i(TAG, "attemptStartApp: Activity not null");
                        // pokreni Main Fragment
                        ((MainActivity) getActivity()).enableToolbar();

                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                        boolean show_scan_report = sharedPreferences.getBoolean("show_scan_report", false);

                        // A pending deep link together with show_scan_report opens the scan report
                        // instead of MainFragment. This branch neither unlocks the drawer nor sets
                        // appStarted.
                        if (MainActivity.activeDeepLink != 0 && show_scan_report) {
                            ((MainActivity) getActivity()).addDeepLink(ScanReportFragment.newInstance());
                        } else {
                            Log.i(TAG, "attemptStartApp: Activity null");

                            // otvori main fragment
                            BaseFragment fragment = MainFragment.newInstance();
                            // MainFragment receives tag 0 in its arguments and is presented under
                            // the name MainFragment. The drawer locked in onCreateView is unlocked
                            // afterwards.
                            Bundle bundle = new Bundle();
                            bundle.putInt("tag", 0);
                            fragment.setArguments(bundle);
                            ((MainActivity) getActivity()).getFragmentStack().presentFragment(fragment, "MainFragment", true, 0, 0);
                            ((MainActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


                            appStarted = true;
                        }
                    } else { // activity je null
                        if (binding != null) {
                            Log.e(TAG, "binding.progressBar.setVisibility(View.INVISIBLE);");
                            binding.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

        }
    }

    /**
     * Shows the spinner and a waiting message when the engine starts a download, provided the view
     * still exists.
     */
    @Override
    public void onDownloadStarted() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (binding != null) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.message.setText("Checking definitions please wait...");
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadCompleted() {

    }

    @Override
    public void onDownloadFailed() {

    }

    /**
     * Empty, so the presenter's showProgress and hideProgress calls have no visible effect; the
     * engine callbacks drive the spinner instead.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void onProgressUpdate(int downloadedBytes, int total) {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * registerApp reports through this interface: onSuccess at once when the app is already
     * registered, otherwise the result of the server call.
     */
    interface InitializeRegistrationCallback {
        void onSuccess();

        void onFailure();
    }
}
