/*
 * Shows the start page of the main pager: the scan-type label, the scan button, the definition
 * update button, the report button and the realtime protection toggle. onCreateView inflates the
 * binding and caches its views, wires the click handlers, and runs the trial-warning logic from
 * the "state_shared_preferences" store. It then sets the protection state, creates the schedule
 * dialog and builds a pulsing animator. Unless ads are enabled, a scan request passes through the
 * all-files access, notification and exact-alarm checks, in that order, before
 * ScanProgressFragment is presented. The realtime toggle runs its own checks and hands off to the
 * pager controller. A local broadcast receiver, registered only between onResume and onPause,
 * switches the scan button text.
 */
package calmerio.protec.avmain;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import calmerio.protec.AllFilesAccessDialog;
import calmerio.protec.Constants;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.databinding.FragmentStartBinding;
import calmerio.protec.dialogs.ActivationCodeDialog;
import calmerio.protec.dialogs.CallerType;
import calmerio.protec.dialogs.ScheduleScanDialog;
import calmerio.protec.dialogs.SelectScanTypeDialog;
import calmerio.protec.dialogs.TrialStartedDialog;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.model.MainPagerModel;
import calmerio.protec.retrofit.Communicator;
import calmerio.protec.scanprogress.ScanProgressFragment;
import calmerio.protec.scanreport.ScanReportFragment;

/**
 * Start page of the main pager with the scan, update and realtime protection controls.
 */
public class StartFragment extends MainPagerFragment {

    /**
     * Set in onCreateView and set to null in onDestroyView, so anything reaching through it after
     * the view is gone sees null; the insets listener and refresh guard against that.
     */
    private FragmentStartBinding binding;
    private AllFilesAccessDialog dialog;
    /**
     * Built in onCreateView on updateImage, growing to 1.2 times in both axes and back again.
     */
    private ObjectAnimator scaleDown;
    /**
     * Created once per view in onCreateView; showScheduleScanDialog reuses this instance and does
     * nothing while it is null.
     */
    private ScheduleScanDialog scheduleScanDialog;
    /**
     * Copies of binding views made by initializeFields; unlike binding, they are not cleared in
     * onDestroyView.
     */
    LinearLayout selectScanType, updateButton, scanReportButton, appEnabledButton;
    TextView currentScanTypeView, startScanButton;
    ImageView updateImage, serviceStatusImage;
    TextView serviceStatusText;
    ProgressBar updateProgress;
    /**
     * Public static flag, so it outlives this fragment and can be read from other classes;
     * showAllAccessPermissionDialog sets it just before showing the all-files dialog.
     */
    public static boolean isAVCalledAllFileAccess = false;
    public static boolean activeProtectionCalledAllFileAccess = false;

    public final static String PREF_DEFINITIONS_DOWNLOADED = "definitions_downloaded";
    private static final String TAG = "StartFragment";
    /**
     * Receives the local "update-scan-button" broadcast; because of the onResume/onPause pairing,
     * it only changes the button while the fragment is resumed.
     */
    private BroadcastReceiver updateScanButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive");
            // The filter registered in onResume already matches only this action; the check keeps
            // the receiver from acting on any other intent delivered to it.
            if ("update-scan-button".equals(intent.getAction())) {
                Log.e(TAG, "onReceive update-scan-button");
                // When the extra is missing, it defaults to false, which shows "Please wait".
                boolean startScanEngine = intent.getBooleanExtra("startScanEngine", false);
                updateStartScanButtonText(startScanEngine);
            }
        }
    };

    public static StartFragment newInstance() {
        return new StartFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        binding = FragmentStartBinding.inflate(inflater, container, false);

        // Must run before setCurrentSelectionText, which writes through the cached
        // currentScanTypeView field.
        initializeFields();

        setOnClickListeners();

        // Set the correct text based on the selection of the scan type
        setCurrentSelectionText(1);

        // Handle the trial period warning once, or every time while on trial
        SharedPreferences stateSharedPreferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean issuedWarning = stateSharedPreferences.getBoolean("issued_warning", false);
        boolean isTrial = stateSharedPreferences.getBoolean("user_trial", false);
        // Example: a non-trial user on a first launch has issued_warning false, so the branch runs
        // and stores true; later launches skip it. While user_trial is true, it runs on every view
        // creation.
        if((isTrial || !issuedWarning)){
            Log.i(TAG,"isTrial: " + isTrial);
            setTrialPeriodWarning();
            // The flag is written after setTrialPeriodWarning returns; apply() persists it
            // asynchronously.
            SharedPreferences.Editor editor = stateSharedPreferences.edit();
            editor.putBoolean("issued_warning", true);
            editor.apply();
        }

        // Initialize the options of the fragment according to the current state of the app
        setOptions();

        scheduleScanDialog = new ScheduleScanDialog(getContext());
        // Create the PropertyValuesHolder for scaling up and down
        PropertyValuesHolder scaleUp = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scaleDownY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);

        // Create the ObjectAnimator
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(binding.updateImage, scaleUp, scaleDownY);
        // With INFINITE repeats in REVERSE mode, each 310 ms cycle alternates between growing and
        // shrinking until the animator is cancelled.
        scaleDown.setDuration(310); // Duration for each animation cycle
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Apply bottom insets to the bottom button container
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Insets can be dispatched after onDestroyView has set binding to null, so the padding
            // is applied only while the binding exists.
            if (binding != null && binding.bottomButtonContainer != null) {
                // Get the navigation bar height
                int navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                
                // Apply bottom padding to move the button up above the navigation bar
                binding.bottomButtonContainer.setPadding(
                    binding.bottomButtonContainer.getPaddingLeft(),
                    binding.bottomButtonContainer.getPaddingTop(),
                    binding.bottomButtonContainer.getPaddingRight(),
                    navigationBarBottom
                );
                
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + navigationBarBottom + "px");
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view hierarchy reference, because the fragment instance can outlive its view.
        binding = null;
    }

    /**
     * Method used to set the correct text to the view that shows the current scan type selection
     *
     * @param which 0 for automatic periodic scan, 1 for on demand, any other for file/folder
     */
    private void setCurrentSelectionText(int which) {
        // Example: 1 gives the on-demand label, 0 the automatic periodic label, and 2 or -1 the
        // file and folder label.
        if (which == 1) {
            currentScanTypeView.setText(getActivity().getResources().getString(R.string.scan_on_demand));
        } else if (which == 0) {
            currentScanTypeView.setText(getActivity().getResources().getString(R.string.automatic_period_scan));
        } else {
            currentScanTypeView.setText(getActivity().getResources().getString(R.string.file_and_folder_scan));
        }
    }

    /**
     * Binding the Fields to the actual widgets in the xml layout.
     */
    private void initializeFields() {
        selectScanType = binding.selectScanType;
        currentScanTypeView = binding.currentScanTypeView;
        startScanButton = binding.startScanButton;
        updateButton = binding.updateButton;
        scanReportButton = binding.scanReportButton;
        appEnabledButton = binding.appEnabledButton;
        updateImage = binding.updateImage;
        updateProgress = binding.updateProgressbar;
        serviceStatusImage = binding.appEnabledStateIcon;
        serviceStatusText = binding.appEnabledStateText;
    }

    private void setOnClickListeners() {
        binding.scanReportButton.setOnClickListener(v -> goToLastReport());

        binding.updateButton.setOnClickListener(v -> updateAvEngine());

        binding.appEnabledButton.setOnClickListener(v -> toggleRealTimeService());

        binding.startScanButton.setOnClickListener(v -> startScanning());

        binding.selectScanType.setOnClickListener(v -> openSelectDialog());
    }

    public void openSelectDialog() {
        // Get the location of the current scan type view in the current window coordinates.
        int[] location = new int[2];
        currentScanTypeView.getLocationInWindow(location);
        // location[1] is the top of the label in window coordinates; the 3 px offset places the
        // dialog just below that point.
        int y = location[1] + 3;

        SelectScanTypeDialog dialog = new SelectScanTypeDialog(getActivity(), y);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SelectScanTypeDialog myDialog = (SelectScanTypeDialog) dialogInterface;
                // A selection of -1 means the dialog closed without a choice, so nothing changes.
                if (myDialog.getSelection() != -1) {
                    try {
                        setCurrentSelectionText(myDialog.getSelection());
                        // The selection index is used directly as the pager page index, so
                        // selection 0 moves to page 0.
                        getPagerController().setPage(myDialog.getSelection());
                        // The label is reset to on-demand right away, so the chosen label set
                        // above shows only until this line runs.
                        setCurrentSelectionText(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Every permission path ends here: it raises the static ScanProgressFragment.shouldStartScan
     * flag and then presents that fragment with argument 1.
     */
    private void startScan() {
        ScanProgressFragment.shouldStartScan = true;
        ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(ScanProgressFragment.newInstance(1));
    }

    /**
     * Starts the scanning process if conditions are met.
     */
    public void startScanning() {
        // With ads enabled, the scan starts at once, skipping the activation check and all
        // permission checks, by the same two steps as startScan.
        if (Constants.ADS.ADS_ENABLED) {
            /** Take the AV engine and perform the scan. */
            ScanProgressFragment.shouldStartScan = true;
            ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(ScanProgressFragment.newInstance(1));
        } else {
            // An inactive app only gets the trial-expired toast, and no scan starts.
            if (!PSApplication.isAppActive()) {
                Toast.makeText(getActivity(), R.string.trial_expired, Toast.LENGTH_SHORT).show();
            } else {
                // Android 11 and up go through the permission chain; older versions scan directly.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    checkAllAccessPermission();
                } else {
                    startScan();
                }
            }
        }
    }

    private void checkAllAccessPermission(){
        // Below Android 11, the nested if is skipped and the method does nothing; its only caller
        // already checks for Android 11.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) if (android.os.Environment.isExternalStorageManager()) {
            checkNotificationPermission();
        } else {
            // Without all-files access, only the dialog is shown and the scan does not start from
            // this call.
            showAllAccessPermissionDialog();
        }
    }

    private void showAllAccessPermissionDialog(){
        AllFilesAccessDialog dialog = new AllFilesAccessDialog(getContext(), CallerType.ANTIVIRUS);

        if(!dialog.isShowing()){
            // Marks the antivirus start as the caller that asked for access, and is set before the
            // dialog appears.
            isAVCalledAllFileAccess = true;
            dialog.show();
        }
    }

    private void showScheduleScanDialog(){

        // Null only before onCreateView has run; an already visible dialog is not shown twice.
        if(scheduleScanDialog!=null)
            if(!scheduleScanDialog.isShowing()){
                scheduleScanDialog.show();
            }
    }

    private void checkNotificationPermission(){
        // Ensure notification permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                // Notification permission is not enabled
                ActivityCompat.requestPermissions(getActivity(), MainActivity.PERMISSIONS_NOTIFICATION, 1);
            } else {
                checkExactAlarmPermission();
            }
        } else {
            startScan();
        }
    }

    /**
     * Reached only on Android 13 and up, from checkNotificationPermission.
     */
    private void checkExactAlarmPermission(){
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Check if the app is allowed to schedule exact alarms
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without exact-alarm permission, the schedule dialog replaces the scan; with it, the
            // scan starts.
            if (!alarmManager.canScheduleExactAlarms()) {
                showScheduleScanDialog();
            } else {
                startScan();
            }
        }
    }

    /**
     * Method that will present the most recent scan report fragment
     */
    public void goToLastReport() {
        ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(ScanReportFragment.newInstance());
    }

    /**
     * Update the AV engine.
     */
    public void updateAvEngine() {
        // showUpdateProgress hides this icon, so a press during a running update is ignored
        // instead of starting a second one.
        if (updateImage.getVisibility() == View.VISIBLE) {
            getPagerController().updateEngine();
        }
    }

    /**
     * Called when the Realtime service button is pressed. This methods enables
     * or disables the realtime service functionality
     */
    private void toggleRealTimeService() {
        // Below Android 11 the service toggles with no checks. From 11 it needs all-files access,
        // from 13 enabled notifications, and in every case ignored battery optimization. A missing
        // one shows its prompt and returns without toggling.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (!android.os.Environment.isExternalStorageManager()) {
                showAllAccessPermissionDialog();
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Ensure notification permission is granted
                if (!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                    // Notification permission is not enabled
                    ActivityCompat.requestPermissions(getActivity(), MainActivity.PERMISSIONS_NOTIFICATION, 1);
                    return;
                }
            }

            // Checked last, so a missing battery exemption is reported only after file access and
            // notifications are in place.
            if(!isBatteryOptimizationDisabled()){
                showBatteryOptimizationDialog();
                return;
            }
        }

        // Reached below Android 11 with no checks, or on newer versions only after every check
        // above has passed.
        getPagerController().toggleService();
    }

    /**
     * OK opens the system exemption request and Cancel only closes the dialog; in neither case is
     * the toggle retried.
     */
    private void showBatteryOptimizationDialog() {
        new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom)
                .setTitle(getContext().getString(R.string.app_name))
                .setMessage("Realtime protection can impact battery consumption.\n" +
                        "If you wish to utilize protection, please disable battery optimization.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBatteryOptimizationSettings();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void openBatteryOptimizationSettings() {
        // The package name is written out here rather than read from the context, as
        // isBatteryOptimizationDisabled does.
        Uri uri = Uri.parse("package:calmerio.protec");
        Intent intent = new Intent();
        // The action string is the one behind
        // Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, which asks the user to exempt the
        // given package.
        intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        intent.setData(uri);
        startActivity(intent);
    }


    private boolean isBatteryOptimizationDisabled() {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        String packageName = getActivity().getPackageName();
        Log.e(TAG,"baterry optimization is: " + powerManager.isIgnoringBatteryOptimizations(packageName));
        // Returns true when the package is exempt from battery optimization; the query runs twice,
        // once for the log line and once for the result.
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * Used to show the progress bar for updating the av definitions
     */
    @Override
    public void showUpdateProgress() {
        // The views are null only before initializeFields has run, because they are not cleared
        // when the view is destroyed.
        if (updateImage != null && updateProgress != null) {
            // INVISIBLE keeps the icon's layout space, so the progress bar takes its place without
            // the layout shifting.
            updateImage.setVisibility(View.INVISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used to hide the progress bar for updating the av definitions
     */
    @Override
    public void hideUpdateProgress() {
        if (updateImage != null && updateProgress != null) {
            updateImage.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.INVISIBLE);
            // The toast shows on every call, whatever the outcome of the update.
            Toast.makeText(getActivity(), R.string.update_definitions, Toast.LENGTH_SHORT).show();
        }
    }

    private void setOptions() {
        Log.e(TAG, "setOptions: called");
        SharedPreferences statePrefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // A pending protection start or an inactive app disables the toggle and shows the disabled
        // state, whatever the service is doing.
        if (statePrefs.getBoolean("needsProtectionStart", false) || !PSApplication.isAppActive()) {
            binding.appEnabledStateIcon.setImageDrawable(ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.icon_disabled));
            binding.appEnabledStateText.setText(R.string.ap_disabled);
            binding.appEnabledButton.setEnabled(false);
        } else {
            binding.appEnabledButton.setEnabled(true);

            // With no controller or no state, the icon and text keep their layout defaults, and
            // the button stays enabled.
            if (getPagerController() != null) {
                if (getPagerController().getState() != null) {
                    MainPagerModel state = getPagerController().getState();

                    if (!state.isRtServiceRunning()) {
                        binding.appEnabledStateIcon.setImageDrawable(ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.icon_disabled));
                        binding.appEnabledStateText.setText(R.string.ap_disabled);
                    } else {
                        binding.appEnabledStateIcon.setImageDrawable(ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.icon_apenabled));
                        binding.appEnabledStateText.setText(R.string.ap_enabled_button);
                    }
                }
            }
        }
    }

    /**
     * Implementing the abstract method and updating the UI about the current state of
     * realtime service
     */
    @Override
    public void refresh(MainPagerModel state) {
        // Same decision as setOptions but driven by the passed state; failures such as a null
        // binding after onDestroyView, or a null state, are logged and ignored.
        try {
            Log.e(TAG, "refresh: ads : " + Constants.ADS.ADS_ENABLED + " realTimeServiceRunning : " + state.isRtServiceRunning());
            SharedPreferences statePrefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            if (statePrefs.getBoolean("needsProtectionStart", false) || !PSApplication.isAppActive()) {
                binding.appEnabledStateIcon.setImageDrawable(ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.icon_disabled));
                binding.appEnabledStateText.setText(R.string.ap_disabled);
                binding.appEnabledButton.setEnabled(false);
            } else {
                binding.appEnabledButton.setEnabled(true);

                if (state.isRtServiceRunning()) {
                    binding.appEnabledStateIcon.setImageDrawable(ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.icon_apenabled));
                    binding.appEnabledStateText.setText(R.string.ap_enabled_button);
                } else {
                    binding.appEnabledStateIcon.setImageDrawable(ContextCompat.getDrawable(PSApplication.getContext(), R.drawable.icon_disabled));
                    binding.appEnabledStateText.setText(R.string.ap_disabled);
                }
            }
        }catch (Exception e){
            Log.w(TAG,"refresh: "+e.toString());
        }
    }

    private void setTrialPeriodWarning() {
        ActiveOption activeOption = PSApplication.getActivationOption();
        // Example: on first entry, a trial with 7 days left takes this branch; with 6 days left,
        // it falls to the next branch, which schedules the same alarm but records no start time
        // and shows no dialog.
        if (isFirstTimeIn() && activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_TRIAL && activeOption.getDaysLeft()==7) {
            SharedPreferences.Editor editor = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean("first_time_in", false);
            // trial_start is written in the same edit that clears first_time_in, so it is recorded
            // only once.
            editor.putLong("trial_start", System.currentTimeMillis());
            editor.apply();

            if (!Constants.ADS.ADS_ENABLED)
                startTrialDialog();

            PSApplication.setTrialExpiredAlarm(false);
        } else if (activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_TRIAL) {
            PSApplication.setTrialExpiredAlarm(false);
        } else if (activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION) {
            PSApplication.setTrialExpiredAlarm(false);
        } else if (activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_CODE) {
            PSApplication.setTrialExpiredAlarm(false);
        } else if (activeOption.getOption() == ActiveOption.ACTIVATION_OPTION_NONE) {
            // Only the NONE option without ads passes true; every other matched option passes
            // false.
            if (Constants.ADS.ADS_ENABLED) {
                PSApplication.setTrialExpiredAlarm(false);
            } else {
                PSApplication.setTrialExpiredAlarm(true);
            }
        }
    }

    /**
     * Create a TrialStartedDialog with proper listeners.
     */
    private void startTrialDialog() {
        Log.i(TAG, "startTrialDialog");
        try {
            // Insert code opens ActivationCodeDialog: getCode only shows a toast, and sendCode
            // registers the entered code together with the device's Android ID.
            new TrialStartedDialog(getActivity(), new TrialStartedDialog.TrialStartedDialogListener() {
                @Override
                public void insertCode() {
                    // Handle what will happen when the user selects to insert activation code.
                    new ActivationCodeDialog(getActivity(), new ActivationCodeDialog.ActivationCodeDialogListener() {
                        @Override
                        public void getCode() {
                            // Handle what will happen when the user selects to get activation code.
                            Toast.makeText(getActivity(), R.string.toast_get_code, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void sendCode(String code) {
                            // Make the network call to register the code.
                            String androidID = PSApplication.getAndroidID();
                            new Communicator(getActivity()).registerCode(code, androidID);
                        }
                    }).show();
                }
            }).show();
        } catch (Exception e) {
            // Any failure while building or showing the dialogs is printed and ignored.
            e.printStackTrace();
        }
    }

    /**
     * Returns true if this is the first time that the user enters the application.
     *
     * @return true when the first-time flag has not been cleared yet
     */
    private boolean isFirstTimeIn() {
        SharedPreferences prefs = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        // The value defaults to true when the key is absent, so this reports true until
        // setTrialPeriodWarning stores false.
        boolean result = prefs.getBoolean("first_time_in", true);

        return result;
    }

    private void updateStartScanButtonText(boolean startScanEngine) {
        // true shows the two-line "RUN SCAN" label; false shows "Please wait".
        if (startScanEngine) {
            startScanButton.setText("RUN\nSCAN");
        } else {
            startScanButton.setText("Please wait");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register the receiver to listen for updates
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateScanButtonReceiver, new IntentFilter("update-scan-button"));
    }

    // Unregister the receiver when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateScanButtonReceiver);
    }
}
