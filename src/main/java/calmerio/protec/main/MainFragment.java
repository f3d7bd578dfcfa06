/*
 * Drives the home screen: it inflates the layout, forwards each button tap to a MainPresenter, and
 * takes progress and statistics callbacks through MainContract.View. The camera and microphone
 * switches read and write the cam_block_enabled and mic_block_enabled flags in the
 * state_shared_preferences store. Before writing, they check runtime permissions, overlay or
 * device-admin access, and then ask BlockingUtilities to apply the blockers. onResume restores the
 * switch state from those flags before it reattaches the switch listeners, refreshes the browser
 * and document-scan labels, and requests fresh statistics. The high-risk count animates from the
 * last value shown, and a value that arrives without a view waits in savedCurrent.
 */
package calmerio.protec.main;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.databinding.FragmentMainBinding;
import calmerio.protec.devicemanager.PrivacyAdminReceiver;
import calmerio.protec.dialogs.CameraUsageDialog;
import calmerio.protec.dialogs.MicrophoneUsageDialog;
import calmerio.protec.model.AppStatistics;
import calmerio.protec.utilities.BlockingUtilities;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class MainFragment extends BaseFragment implements MainContract.View {
    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Package whose launch intent decides in onResume whether the browser button reads open or
     * install.
     */
    static final String BROWSER_PACKAGE_NAME = "calmerio.protec.calmerio.browser";

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Recreated in every onCreateView with this fragment as its view; getAppStatistics results
     * come back through setAppStatistics.
     */
    private MainPresenter mActionsListener;
    private ProgressBar progressBar;
    TextView numDocumentScannerLastScan;
    private FragmentMainBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment object and its fields, such as current and statistic, across
        // activity recreation, while the view itself is still rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before setupOnClickListeners runs below, and it is nulled in
        // onDestroyView, so it is null between views.
        binding = FragmentMainBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        mActionsListener = new MainPresenter(this);
        progressBar = root.findViewById(R.id.main_progress_bar);

        if (progressBar != null) {
            Log.d(TAG, "ProgressBar successfully found in onCreateView");
        } else {
            Log.e(TAG, "ProgressBar is null in onCreateView");
        }

        setupOnClickListeners();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces only the container's bottom padding with the navigation-bar inset and keeps the
        // other three paddings; the insets are returned unchanged so other views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (binding != null && binding.bottomButtonContainer != null) {
                int navigationBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                binding.bottomButtonContainer.setPadding(
                        binding.bottomButtonContainer.getPaddingLeft(),
                        binding.bottomButtonContainer.getPaddingTop(),
                        binding.bottomButtonContainer.getPaddingRight(),
                        navigationBarInset);
            }
            return insets;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags default to false when absent, so a store that has never been written shows
        // both switches off.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean camBlocked = sharedPreferences.getBoolean("cam_block_enabled", false);
        Log.e(TAG, "camBlocked is turned on: " + camBlocked);
        // The checked-change listeners are detached before the stored state is restored, so
        // restoring it starts no toggle.
        binding.homeSwitchCam.setOnCheckedChangeListener(null);
        binding.homeSwitchMic.setOnCheckedChangeListener(null);
        binding.homeSwitchCam.setChecked(camBlocked);

        boolean micBlocked = sharedPreferences.getBoolean("mic_block_enabled", false);
        Log.e(TAG, "micBlocked is turned on: " + micBlocked);
        binding.homeSwitchMic.setChecked(micBlocked);

        // The listeners are attached only after setChecked, so from here on every user toggle runs
        // the permission and blocking logic.
        setCamMainSwitch();
        setMicMainSwitch();

        // -1 means no count is pending; a count that arrived while the view was gone is shown now.
        if (savedCurrent != -1) {
            setCurrent(savedCurrent);
        }

        // Null when the package is not installed; the result is kept in launchBrowserIntent.
        launchBrowserIntent = getContext().getPackageManager().getLaunchIntentForPackage(BROWSER_PACKAGE_NAME);
        if (launchBrowserIntent != null) {
            binding.homeBrowserButtonText.setText(R.string.open_anti_tracking_browser);
        } else {
            binding.homeBrowserButtonText.setText(R.string.install_anti_tracking_browser);
        }

        setNumDocumentsLastScan();

        ((MainActivity) getActivity()).setNavigationSelectedItem(0);
        // The statistics arrive later through setAppStatistics, which refreshes the high-risk
        // label.
        mActionsListener.getAppStatistics();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets setCurrent detect a missing view and defer its value to
        // savedCurrent.
        binding = null;
    }

    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "ProgressBar is null in showProgress");
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            // INVISIBLE keeps the bar's layout space, so hiding it does not shift neighbouring
            // views.
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            Log.e(TAG, "ProgressBar is null in hideProgress");
        }
    }

    @Override
    public void setAppStatistics(AppStatistics statistic) {
        // Assigned before refreshView because refreshView reads the count from this field.
        this.statistic = statistic;
        refreshView();
    }

    private void refreshView() {
        // Skipped when the fragment is not attached, because getString needs the fragment's
        // resources.
        if (isAdded()) {
            // A count of exactly one is written directly with the singular label and no animation,
            // and current keeps its old value, so the next animation starts from that old value.
            if (statistic.getHighRiskApps() == 1) {
                binding.numHighRisk.setText(statistic.getHighRiskApps() + " " + getString(R.string.high_risk_app));
            } else {
                // Each animated value is passed to setCurrent(int). The animation runs for 800 ms
                // and slows toward the end.
                ValueAnimator highRiskCountAnimator = ValueAnimator.ofInt(current, statistic.getHighRiskApps());
                // Starting from current means a change from 3 to 7 shows 3, 4, 5, 6 and 7 in turn
                // (values can repeat between frames) instead of restarting at zero.
                highRiskCountAnimator.addUpdateListener(animation -> setCurrent((int) animation.getAnimatedValue()));
                highRiskCountAnimator.setDuration(800);
                highRiskCountAnimator.setInterpolator(new DecelerateInterpolator());
                highRiskCountAnimator.start();
            }
        }
    }

    // Setter for the "current" property animated in refreshView
    private void setCurrent(int current) {
        // current is updated even without a view, so a later animation starts from the latest
        // value.
        this.current = current;
        // With a view, the label is written and any pending value is cleared; without one, the
        // value waits in savedCurrent until onResume calls this method again.
        if (binding != null && binding.numHighRisk != null) {
            binding.numHighRisk.setText(this.current + " " + getString(R.string.high_risk_title));
            savedCurrent = -1;
        } else {
            savedCurrent = current;
            Log.e(TAG, "Binding or numHighRisk is null, saving current for later.");
        }
    }

    private void setupOnClickListeners() {
        // Called from onCreateView right after inflation, so binding is non-null here.
        binding.homeAntivirusButton.setOnClickListener(v -> antivirusButtonPressed());
        binding.homeVpnButton.setOnClickListener(v -> vpnButtonPressed());
        binding.homeDarkWebScannerButton.setOnClickListener(v -> darkWebScannerButtonPressed());
        binding.homeDocumentScannerButton.setOnClickListener(v -> documentScannerButtonPressed());
        binding.homeBrowserButton.setOnClickListener(v -> browserButtonPressed());
        binding.homePrivacyButton.setOnClickListener(v -> privacyButtonPressed());
        binding.homePermissionsButton.setOnClickListener(v -> permissionsButtonPressed());
    }

    public void antivirusButtonPressed() {
        // The static isPermissionCalledForDocuments flag is cleared here and set by
        // documentScannerButtonPressed; because it is static, every instance shares it.
        isPermissionCalledForDocuments = false;
        mActionsListener.openAntivirus();
    }

    public void permissionsButtonPressed() {
        mActionsListener.openPermissions();
    }

    public void vpnButtonPressed() {
        mActionsListener.openVPN();
    }

    public void darkWebScannerButtonPressed() {
        mActionsListener.openDarkWebScanner();
    }

    public void documentScannerButtonPressed() {
        isPermissionCalledForDocuments = true;
        mActionsListener.openDocumentScanner();
    }

    public void browserButtonPressed() {
        ((MainActivity) getActivity()).setNavigationSelectedItem(7);
        mActionsListener.openWebView();
    }

    public void privacyButtonPressed() {
        mActionsListener.openPrivacyAdvisor();
    }

    private Intent launchBrowserIntent;

    private AppStatistics statistic;

    /**
     * Last count written to the high-risk label; the next animation starts from this value.
     */
    public int current = 0;
    /**
     * -1 means no deferred count; any other value is shown on the next onResume.
     */
    private int savedCurrent = -1;

    private Toast mToast;

    private void showToast(String message) {
        // Cancelling the previous toast makes quick toggles replace the message on screen instead
        // of queueing messages.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Request code sent with the device-admin intent in requestAdmin.
     */
    private static final int REQUEST_CODE_ENABLE_DEVICE_ADMIN = 21;
    /**
     * Request codes matched in onRequestPermissionsResult; any other code unchecks both switches.
     */
    private final int REQUEST_CAMERA_PERMISSION = 11;
    private final int REQUEST_MICROPHONE_PERMISSION = 12;
    private String cameraPermission = Manifest.permission.CAMERA;
    /**
     * When true, the camera listener still updates active protection but skips toggleCamera.
     */
    private boolean settingCam;
    private boolean settingMic;
    private boolean settingFromWarningDialog;
    /**
     * Both must be granted for hasMicrophonePermissions to return true.
     */
    private String[] microphonePermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    public static boolean isPermissionCalledForDocuments = false;

    private void setCamMainSwitch() {
        binding.homeSwitchCam.setOnCheckedChangeListener((compoundButton, state) -> {
            // While the app is inactive every toggle is reverted; that setChecked(false) fires
            // this listener again, which returns at this same check.
            if (!PSApplication.isAppActive()) {
                binding.homeSwitchCam.setChecked(false);
                return;
            }

            // Turning it on without camera permission unchecks the switch and shows the usage
            // dialog. The two branches differ only in the order of these steps.
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), cameraPermission);
            if (state && cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(cameraPermission)) {
                    binding.homeSwitchCam.setChecked(false);
                    showCameraUsageDialog();
                } else {
                    showCameraUsageDialog();
                    binding.homeSwitchCam.setChecked(false);
                }
            } else {
                // Protection stays active if the camera, microphone or realtime-antivirus flag is
                // on; the new switch state stands in for the camera flag because toggleCamera has
                // not rewritten it yet. For example, state false with mic true gives true.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                boolean isMicBlockEnabled = sharedPreferences.getBoolean("mic_block_enabled", false);
                boolean isAvRealtimeEnabled = sharedPreferences.getBoolean("av_realtime_enabled", false);

                mActionsListener.setActiveProtection(state || isMicBlockEnabled || isAvRealtimeEnabled);

                if (!settingCam) {
                    toggleCamera(state);
                }
            }
        });
    }

    private void setMicMainSwitch() {
        binding.homeSwitchMic.setOnCheckedChangeListener((compoundButton, state) -> {
            if (!PSApplication.isAppActive()) {
                binding.homeSwitchMic.setChecked(false);
                return;
            }

            // Only RECORD_AUDIO is checked here; READ_PHONE_STATE is checked only in
            // hasMicrophonePermissions after a permission result.
            int micPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            if (state && micPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    binding.homeSwitchMic.setChecked(false);
                    showMicrophoneUsageDialog();
                } else {
                    showMicrophoneUsageDialog();
                    binding.homeSwitchMic.setChecked(false);
                }
            } else {
                // Enabling with the permission held waits for the warning dialog: only its OK
                // button stores the flag and turns protection on, and Cancel unchecks the switch.
                if (state) {
                    showWarningDialog();
                } else {
                    // Disabling recomputes active protection from the camera and antivirus flags
                    // only.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                    boolean isCamBlockEnabled = sharedPreferences.getBoolean("cam_block_enabled", false);
                    boolean isAvRealtimeEnabled = sharedPreferences.getBoolean("av_realtime_enabled", false);
                    mActionsListener.setActiveProtection(isCamBlockEnabled || isAvRealtimeEnabled);
                    toggleMic(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            Log.e("TAG", "onRequestPermissionsResult for camera permission");
            // An empty result array falls through to the else branch and applies the switch state
            // as if the permission were granted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "onRequestPermissionsResult for camera permission");
                showPermissionDenied("Please allow camera permission in app settings info - app permissions.");
            } else {
                Log.e("TAG", "onRequestPermissionsResult toggleCamera");
                // Reapplies whatever the camera switch currently shows, so the stored flag follows
                // the switch.
                toggleCamera(binding.homeSwitchCam.isChecked());
            }
        } else if (requestCode == REQUEST_MICROPHONE_PERMISSION) {
            // Both microphone permissions are rechecked directly instead of being read from
            // grantResults.
            if (hasMicrophonePermissions()) {
                toggleMic(true);
            } else {
                binding.homeSwitchMic.setChecked(false);
                showPermissionDenied("Please allow microphone and phone state permissions in app settings info - app permissions.");
            }
        } else {
            // With the listeners attached, these calls run each switch's off path when it was
            // checked.
            binding.homeSwitchCam.setChecked(false);
            binding.homeSwitchMic.setChecked(false);
        }
    }

    private boolean hasMicrophonePermissions() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    private void showPermissionDenied(String text) {
        // The OK button only dismisses the dialog; the user must change the permissions in system
        // settings.
        new AlertDialog.Builder(getActivity())
                .setTitle("Permissions Needed")
                .setMessage(text)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create().show();
    }

    private void showMicrophoneUsageDialog() {
        new MicrophoneUsageDialog().show(getFragmentManager(), "micUsageDialog");
    }

    private void showCameraUsageDialog() {
        new CameraUsageDialog().show(getFragmentManager(), "camUsageDialog");
    }

    private ComponentName componentName() {
        // Names PrivacyAdminReceiver as the admin component, both for activation and for
        // camera-policy queries.
        return new ComponentName(PSApplication.getContext(), PrivacyAdminReceiver.class);
    }

    private void showWarningDialog() {
        // Not cancelable, so the user must press OK or Cancel and the switch never stays checked
        // without a decision.
        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.warning)
                .setMessage(R.string.mic_warning_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActionsListener.setActiveProtection(true);
                        toggleMic(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        binding.homeSwitchMic.setChecked(false);
                    }
                })
                .show();
    }

    private void showAdminRequestDialog() {
        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.administration)
                .setMessage(getString(R.string.app_name) + getString(R.string.needs_admin))
                .setCancelable(false)
                .setPositiveButton("Activate Admin", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system screen for activating this app's device admin.
                        requestAdmin();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void requestAdmin() {
        Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        adminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName());
        adminIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_activation_explanation));
        // The result is delivered with request code 21.
        startActivityForResult(adminIntent, REQUEST_CODE_ENABLE_DEVICE_ADMIN);
    }

    private void showOverlayEnablingDialog() {
        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.screen_overlay_permission)
                .setMessage(getString(R.string.app_name) + getString(R.string.needs_overlay_premission_blockers))
                .setCancelable(false)
                .setPositiveButton("Overlay Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestOverlay();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void requestOverlay() {
        // The package: URI opens the overlay setting for this app's own package.
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + PSApplication.getContext().getPackageName())));
    }

    private void toggleCamera(boolean state) {
        // Returns early when the fragment is detached, since every later step needs the activity.
        if (getActivity() == null) return;
        // On Android 10 and up the blocker needs overlay permission; without it the settings
        // screen opens and nothing is stored or applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(getActivity())) {
                requestOverlay();
            } else {
                SharedPreferences sharedPref = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("cam_block_enabled", state);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();

                BlockingUtilities.setCameraAndMicBlocker();

                if (state) {
                    showToast(getString(R.string.camera_blocker_enabled));
                    ifHuaweiAlert();
                } else {
                    showToast(getString(R.string.camera_blocker_disabled));
                }
            }
        } else {
            // Before Android 10 the camera is blocked through the device admin
            DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Without an active admin nothing is stored: a toast is shown and the admin is asked for.
            boolean isAdmin = mDPM.isAdminActive(componentName());

            if (!isAdmin) {
                showToast(getString(R.string.need_to_allow_permissions_first));
                showAdminRequestDialog();
            } else {
                SharedPreferences sharedPref = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("cam_block_enabled", state);
                editor.apply();

                // The toast appears only when the requested state differs from the current
                // camera-disabled policy, which setCameraAndMicBlocker then changes.
                if (isAdmin && !mDPM.getCameraDisabled(componentName()) && state) {
                    showToast(getString(R.string.camera_blocker_enabled));
                    ifHuaweiAlert();
                } else if (isAdmin && mDPM.getCameraDisabled(componentName()) && !state) {
                    showToast(getString(R.string.camera_blocker_disabled));
                }
                // Runs after the policy checks above, so those checks compare against the policy
                // as it was before this toggle.
                BlockingUtilities.setCameraAndMicBlocker();
            }
        }
    }

    private void toggleMic(boolean state) {
        // Stores the flag, shows a toast and reapplies the blockers without any overlay or admin
        // check.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("mic_block_enabled", state);
        editor.apply();

        if (state) {
            showToast(getString(R.string.microphone_blocker_enabled));
        } else {
            showToast(getString(R.string.microphone_blocker_disabled));
        }

        BlockingUtilities.setCameraAndMicBlocker();
    }

    private void ifHuaweiAlert() {
        // Once skipProtectedAppsMessage is true in the ProtectedApps store, this prompt never
        // appears again.
        SharedPreferences settings = getContext().getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        String skipMessage = "skipProtectedAppsMessage";
        boolean skipMessageNeverAgain = settings.getBoolean(skipMessage, false);

        if (skipMessageNeverAgain) return;

        SharedPreferences.Editor editor = settings.edit();
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        // If the activity named in the intent cannot be resolved, the skip flag is set so later
        // calls return at once.
        if (isCallable(intent)) {
            final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(getContext());
            dontShowAgain.setText("Do not show again");
            // The checkbox writes its state on every change instead of when the dialog closes, so
            // checking and then unchecking stores false.
            dontShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
                editor.putBoolean(skipMessage, isChecked);
                editor.apply();
            });

            new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Huawei Protected Apps")
                    .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
                    .setView(dontShowAgain)
                    .setPositiveButton("Protected Apps", (dialog, which) -> huaweiProtectedApps())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            editor.putBoolean(skipMessage, true);
            editor.apply();
        }
    }

    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity resolves for the intent.
        return list.size() > 0;
    }

    private void huaweiProtectedApps() {
        try {
            // The serial from getUserSerial follows --user; a failure to start the shell process
            // is ignored, so the tap then does nothing.
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    // Resolves the serial number of the current user through reflection
    private String getUserSerial() {
        Object userManager = getContext().getSystemService(Context.USER_SERVICE);
        // Without the user service there is no serial, and the empty string is returned.
        if (null == userManager) return "";

        try {
            // Process.myUserHandle is invoked reflectively as a static method, and its result is
            // passed to getSerialNumberForUser, which is looked up by the handle's runtime class.
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", new Class[0]);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, new Object[0]);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        // Reached only after one of the caught reflection exceptions.
        return "";
    }

    private void setNumDocumentsLastScan() {
        // -1 is the default when no scan count is stored and selects the prompt text; a stored 4
        // shows the last-scan text, 4, then the documents label.
        int numDocuments = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE).getInt("sensitive_documents_last_scan_count", -1);
        if (numDocuments != -1) {
            binding.numDocumentScannerLastScan.setText(getString(R.string.last_scan_found) + " " + numDocuments + " " + getString(R.string.documents));
        } else {
            binding.numDocumentScannerLastScan.setText(R.string.locate_sensitive_documents);
        }
    }
}
