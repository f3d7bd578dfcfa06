/*
 * Lets the user switch camera and microphone blocking on or off and choose which apps are exempt
 * from each. Two main switches restore their saved flags from "state_shared_preferences". Each
 * later change then passes a chain of gates: app active, runtime permissions, then screen overlay
 * on Android 10+ or device admin below it. Only then are cam_block_enabled or mic_block_enabled
 * written and BlockingUtilities.setCameraAndMicBlocker called. A CamMicPresenter loads the app
 * list into a CamMicAdapter through the view contract, and per-app check callbacks send whitelist
 * changes to it only while usage access is granted.
 */
package calmerio.protec.cammicblock;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.CamMicAdapter;
import calmerio.protec.databinding.FragmentCamMicBlockBinding;
import calmerio.protec.devicemanager.PrivacyAdminReceiver;
import calmerio.protec.dialogs.CameraUsageDialog;
import calmerio.protec.dialogs.MicrophoneUsageDialog;
import calmerio.protec.dialogs.UsageStatsDialog;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.utilities.BlockingUtilities;
import calmerio.protec.views.CustomDivider;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as the contract's view, so the presenter drives the progress bar and the app list through
 * showProgress, hideProgress and setAppList.
 */
public class CamMicBlockFragment extends BaseFragment implements CameraMicContract.View {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "CamMicBlockFragment";
    /**
     * Request code for the device-admin activation screen; onActivityResult does not compare codes
     * and re-reads the camera switch after any result.
     */
    private static final int REQUEST_CODE_ENABLE_DEVICE_ADMIN = 21;

    private String mParam1;
    private String mParam2;
    private final int REQUEST_CAMERA_PERMISSION = 11;
    private final int REQUEST_MICROPHONE_PERMISSION = 12;
    private FragmentCamMicBlockBinding binding;
    private String cameraPermission = Manifest.permission.CAMERA;
    /**
     * The microphone gate requires both entries, checked by index 0 and 1 in the mic switch
     * listener.
     */
    private String[] microphonePermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private CameraMicContract.UserActionsListener mActionsListener;
    ImageView backButton;
    CheckBox camMainSwitch;
    CheckBox micMainSwitch;
    ProgressBar progress;
    TextView appDisabled;
    RecyclerView appsList;
    private CamMicAdapter adapter;
    /**
     * Given to every CamMicAdapter built here, so per-app checkbox changes come back to this
     * fragment. A whitelist change is only sent to the presenter while usage access is granted;
     * without it the how-to dialog is shown and the change is dropped.
     */
    AppItemListener listener = new AppItemListener() {
        @Override
        public void onAppCheckedForCam(ApplicationModel application, boolean isWhitelisted) {
            // The adapter is first brought back in line with the main switches, so per-app camera
            // and mic boxes follow the current main switch states.
            adapter.setEnabledCamSwitches(camMainSwitch.isChecked());
            adapter.setEnabledMicSwitches(micMainSwitch.isChecked());

            if(!hasPermission()){
                showUsageStatsHowTo();
            }
            else {
                // mActionsListener is assigned in onCreateView; the null check covers a callback
                // arriving before that.
                if(mActionsListener!=null)
                mActionsListener.setAppWhitelistedForCam(application.getPackageName(), isWhitelisted);
            }
        }

        @Override
        public void onAppCheckedForMic(ApplicationModel application, boolean isWhitelisted) {
            if(!hasPermission())
                showUsageStatsHowTo();
            else {
                if(mActionsListener!=null)
                mActionsListener.setAppWhitelistedForMic(application.getPackageName(), isWhitelisted);
            }
        }
    };

    public interface AppItemListener {
        void onAppCheckedForCam(ApplicationModel application, boolean isWhitelisted);

        void onAppCheckedForMic(ApplicationModel application, boolean isWhitelisted);
    }

    public CamMicBlockFragment() {

    }
    /**
     * Packs both strings into the arguments Bundle, which onCreate reads back, so the values
     * survive the fragment being re-created by the system.
     */
    public static CamMicBlockFragment newInstance(String param1, String param2) {
        CamMicBlockFragment fragment = new CamMicBlockFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG,"Camera blocking called onCreateView");
        // View fields are cached from the binding before initializeFields, because the switch
        // setup and its listeners read them directly.
        binding= FragmentCamMicBlockBinding.inflate(inflater, container, false);
        View root= binding.getRoot();
        camMainSwitch=binding.camMainSwitch;
        micMainSwitch=binding.micMainSwitch;
        appsList=binding.appsList;
        progress=binding.progress;
        appDisabled=binding.appDisabled;

        // Runs before the adapter is built, so the adapter sees the restored switch states. The
        // presenter is created afterwards, which works because the switch listeners only use it on
        // a later change.
        initializeFields();

        mActionsListener = new CamMicPresenter(this);
        binding.appsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        CustomDivider dividerItemDecoration = new CustomDivider(drawable);
        binding.appsList.addItemDecoration(dividerItemDecoration);
        // Seeded with the usage-access result and both main switch states; this first adapter is
        // replaced in onResume.
        adapter = new CamMicAdapter(getContext(), listener, hasPermission(),
                binding.camMainSwitch.isChecked(),binding.micMainSwitch.isChecked());
        binding.appsList.setAdapter(adapter);
        return root;
    }

    private void initializeFields(){
        // Both switches show the saved state before their listeners, which run the permission
        // checks and write preferences, are installed.
        setCamMainSwitch();
        setMicMainSwitch();
        binding.goBackButton.setOnClickListener((view -> onBackPressed()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a usage-access grant made in system settings while the
        // fragment was paused reaches the new adapter. The list then arrives through setAppList.
        adapter = new CamMicAdapter(getContext(), listener, hasPermission(),
                camMainSwitch.isChecked(),micMainSwitch.isChecked());
        appsList.setAdapter(adapter);
        mActionsListener.getApplicationList();
        // When the app is inactive the list is hidden behind the disabled message, and progress is
        // hidden even though getApplicationList was just called.
        if(!PSApplication.isAppActive()) {
            appsList.setVisibility(View.GONE);
            appDisabled.setVisibility(View.VISIBLE);
            hideProgress();
        }
        ((MainActivity) getActivity()).setNavigationSelectedItem(5);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setAppList(List<ApplicationModel> appList) {
        adapter.setAppsList(appList);
    }

    /**
     * True only while a main switch is being set from saved state; the listeners then skip
     * toggleCamera or toggleMic, so restoring neither rewrites preferences nor shows toasts.
     */
    private boolean settingCam;
    private boolean settingMic;

    @Override
    public boolean onBackPressed() {
        ((MainActivity)getActivity()).getFragmentStack().finishFragment();
         return true;
    }

    private void setCamMainSwitch() {
        Log.i(TAG,"Camera blocking called setCamMainSwitch");
        // Returns early when detached, because the DevicePolicyManager, the preferences and the
        // dialogs all need the activity.
        if (getActivity() == null) return;
        DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        boolean checked=false;
        // A saved true counts only while the gate for this Android level is still open. For
        // example, a flag of true with overlay permission revoked on Android 10+ restores the
        // switch as off.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
            checked = Settings.canDrawOverlays(getActivity())&&
                    sharedPreferences.getBoolean("cam_block_enabled", false);

        else checked=mDPM.isAdminActive(componentName())&&
                sharedPreferences.getBoolean("cam_block_enabled", false) ;


        // On the first call no listener exists yet. When onActivityResult calls this again, the
        // listener installed earlier fires, and this flag keeps it from calling toggleCamera.
        settingCam = true;
        camMainSwitch.setChecked(checked);
        settingCam = false;

        // Attached only after the setChecked above, so the first restore in initializeFields
        // skips the permission checks.
        camMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reverting to off re-enters this listener with false, which reaches this branch
                // again and stops.
                if(!PSApplication.isAppActive()) {
                    camMainSwitch.setChecked(false);
                    return;
                }
                Log.e(TAG, "onCheckedChanged: checked : " + isChecked);
                //check permission on android 6+
                if (isChecked && ContextCompat.checkSelfPermission(getActivity(), cameraPermission) != PackageManager.PERMISSION_GRANTED) {

                    // Both branches revert the switch and show the camera usage dialog. The
                    // setChecked(false) re-enters the listener with false, which runs the gates
                    // below and, outside a restore, persists the disabled state through
                    // toggleCamera(false).
                    if (shouldShowRequestPermissionRationale(cameraPermission)) {
                        camMainSwitch.setChecked(false);
                        showCameraUsageDialog();
                    } else {
                        showCameraUsageDialog();
                        camMainSwitch.setChecked(false);
                    }
                } else {

                    // Android 10+ is gated on screen overlay permission and older versions on this
                    // app's device admin. On failure the switch is reverted, the matching dialog
                    // is shown, protection is turned off and the per-app camera boxes are
                    // disabled.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!Settings.canDrawOverlays(getContext())) {
                            camMainSwitch.setChecked(false);
                            showOverlayEnablingDialog();
                            mActionsListener.setActiveProtection(false);
                            adapter.setEnabledCamSwitches(false);
                            return;
                        }

                    }

                    else if(!mDPM.isAdminActive(componentName())){
                        camMainSwitch.setChecked(false);
                        showAdminRequestDialog();
                        mActionsListener.setActiveProtection(false);
                        adapter.setEnabledCamSwitches(false);
                        return;

                    }

                    // Per-app camera boxes follow the main switch once every gate has passed.
                    adapter.setEnabledCamSwitches(isChecked);
                    // Protection stays active while either main switch or real-time antivirus is on.
                    mActionsListener.setActiveProtection(isChecked || micMainSwitch.isChecked()
                            || sharedPreferences.getBoolean("av_realtime_enabled", false));

                    // Only user-driven changes reach toggleCamera, which writes the flag and
                    // applies blocking.
                    if(!settingCam) {
                    if (isChecked) {
                            toggleCamera(true);
                    } else {
                        toggleCamera(false);
                    }
                         }

                }
            }
        });
    }

    private void setMicMainSwitch() {
        // The saved mic flag is restored without any overlay or admin check, unlike the camera
        // flag.
        SharedPreferences prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean isSwitchOn = prefs.getBoolean("mic_block_enabled", false);
        settingMic = true;
        // No listener exists yet on this path, so settingMic only matters if this method runs
        // while an earlier listener is still attached.
        micMainSwitch.setChecked(isSwitchOn);
        settingMic = false;
        DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        micMainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read on each change so real-time antivirus, while on, keeps protection active.
                boolean isAvRealtimeEnabled = prefs.getBoolean("av_realtime_enabled", false);
                Log.e(TAG, "onCheckedChanged: checked : " + isChecked);
                if(!PSApplication.isAppActive()) {
                    micMainSwitch.setChecked(false);
                    return;
                }
                //check permission on android 6+
                if (isChecked && (ContextCompat.checkSelfPermission(getActivity(), microphonePermissions[0]) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), microphonePermissions[1]) != PackageManager.PERMISSION_GRANTED)) {

                    if (shouldShowRequestPermissionRationale(microphonePermissions[0])
                            || shouldShowRequestPermissionRationale(microphonePermissions[1])) {
                        micMainSwitch.setChecked(false);
                        showMicrophoneUsageDialog();
                    } else {
                        showMicrophoneUsageDialog();
                        micMainSwitch.setChecked(false);
                    }
                } else {
                   // The admin gate applies only when turning on below Android 10; turning off
                   // never hits it.
                   if(isChecked && android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.Q&&
                           !mDPM.isAdminActive(componentName())){
                        micMainSwitch.setChecked(false);
                        showAdminRequestDialog();
                        mActionsListener.setActiveProtection(false);
                        adapter.setEnabledMicSwitches(false);
                        return;
                    }

                    // Turning on takes two passes. The tap calls the listener with true, which
                    // reverts the switch and shows the warning. The revert re-enters with false,
                    // takes the else branch and calls toggleMic(false). Pressing OK sets
                    // settingFromWarningDialog and checks again, so this branch is skipped and
                    // toggleMic(true) persists the flag.
                    if (!settingFromWarningDialog && isChecked) {
                        micMainSwitch.setChecked(false);
                        showWarningDialog();
                    } else {
                        adapter.setEnabledMicSwitches(isChecked);
                        // Protection stays active while the camera switch or real-time antivirus
                        // remains on, even when the mic switch goes off.
                        mActionsListener.setActiveProtection(isChecked || camMainSwitch.isChecked()||isAvRealtimeEnabled);
                        if(!settingMic) {
                            if (isChecked)
                                toggleMic(true);
                            else
                                toggleMic(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the microphone usage explanation through the fragment manager under the tag
     * "micUsageDialog".
     */
    private void showMicrophoneUsageDialog() {
        MicrophoneUsageDialog microphoneUsageDialog = new MicrophoneUsageDialog();
        microphoneUsageDialog.show(getFragmentManager(),"micUsageDialog");
    }

    /**
     * Camera counterpart of showMicrophoneUsageDialog, shown under the tag "camUsageDialog".
     */
    private void showCameraUsageDialog() {
        CameraUsageDialog cameraUsageDialog = new CameraUsageDialog();
        cameraUsageDialog.show(getFragmentManager(),"camUsageDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the camera code, an empty result array takes the same branch as a grant, and
        // toggleCamera applies the current switch state rather than forcing it on.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            Log.e("TAG", "onRequestPermissionsResult for camera permission");
            if (grantResults.length == 0
                    || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "onRequestPermissionsResult toggleCamera");
                toggleCamera(camMainSwitch.isChecked());
            } else {
                Log.e("TAG", "onRequestPermissionsResult for camera permission");
                showPermissionDenied("Please allow camera permission in app settings info - app permissions.");
            }
        } else {
            if (requestCode == REQUEST_MICROPHONE_PERMISSION) {
                // Re-reads both microphone permissions instead of trusting grantResults, so a
                // grant of only one of them still counts as denied.
                if (hasMicrophonePermissions()) {
                    toggleMic(true);
                } else {
                    micMainSwitch.setChecked(false);
                    showPermissionDenied("Please allow microphone and phone state permissions in app settings info - app permissions.");
                }
            } else {
                // Any other request code unchecks both switches. The change goes through their
                // listeners, which persist the disabled states.
                camMainSwitch.setChecked(false);
                micMainSwitch.setChecked(false);
            }
        }
    }

    /**
     * Information-only dialog: its OK button just dismisses it and does not reopen any permission
     * request.
     */
    private void showPermissionDenied(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Permissions Needed")
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
    }

    /**
     * Offers a jump to this app's system details page; FLAG_ACTIVITY_NEW_TASK starts it as its own
     * task.
     */
    private void showPermissionDeniedDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Permission required")
                .setMessage(message)
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .setNegativeButton("Decline", null)
                .show();
    }

    /**
     * True only when both RECORD_AUDIO and READ_PHONE_STATE are granted.
     */
    private boolean hasMicrophonePermissions() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Not cancelable by tapping outside, so the user must pick Activate Admin or cancel. Cancel
     * leaves the switch off as the caller set it.
     */
    private void showAdminRequestDialog() {
        Log.i(TAG,"Camera blocking called showAdminRequestDialog");
        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.administration)
                .setMessage(getString(R.string.app_name) + getString(R.string.needs_admin))
                .setCancelable(false)
                .setPositiveButton("Activate Admin", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAdmin();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks the system to activate PrivacyAdminReceiver with an explanation string. The result
     * comes back through onActivityResult, which re-reads the camera switch state.
     */
    private void requestAdmin() {
        Intent i = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName());
        i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.device_admin_activation_explanation));
        startActivityForResult(i, REQUEST_CODE_ENABLE_DEVICE_ADMIN);
    }

    private void showOverlayEnablingDialog() {
        Log.i(TAG,"Camera blocking called showOverlayEnablingDialog");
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
    /**
     * Opens the overlay permission screen for this package. No result is awaited, so the switch is
     * not re-read from here when the user returns.
     */
    private void requestOverlay() {
        Log.i(TAG,"Camera blocking called requestOverlay");
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PSApplication.getContext().getPackageName())));
    }

    /**
     * The show is posted to a Handler on the current thread's looper, so it runs after the current
     * callback returns, such as a checkbox change inside the list.
     */
    public void showUsageStatsHowTo() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final UsageStatsDialog usageStatsDialog = UsageStatsDialog.newInstance();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                usageStatsDialog.show(fm, "usage_stats_dialog_fragment");
            }
        });

    }

    /**
     * Usage access is read through AppOpsManager, and only MODE_ALLOWED counts; MODE_DEFAULT and
     * MODE_IGNORED both return false.
     */
    private boolean hasPermission() {
        AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getActivity().getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 31;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code and result. It re-reads the camera state, so an admin grant
        // turns the switch on if the flag was already saved, and it installs a fresh listener.
        setCamMainSwitch();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the camera flag and applies blocking, repeating the overlay or admin gate in case it
     * changed since the switch was flipped.
     */
    private void toggleCamera(boolean enable) {
        if (getActivity() == null)
            return;
         if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            if(!Settings.canDrawOverlays(getActivity())){
                Toast.makeText(getActivity(),R.string.need_to_allow_permissions_first,Toast.LENGTH_LONG).show();
                // A closed gate returns before the flag is written and before
                // setCameraAndMicBlocker, so the saved state is left as it was.
                return;
            }
            SharedPreferences sp = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("cam_block_enabled",enable);
            // commit writes the flag synchronously, so it is stored before setCameraAndMicBlocker
            // runs at the end.
            edit.commit();
            if (enable) {
                Toast.makeText(getActivity(), R.string.camera_blocker_enabled, Toast.LENGTH_SHORT).show();
                ifHuaweiAlert();
            } else
                Toast.makeText(getActivity(), R.string.camera_blocker_disabled, Toast.LENGTH_SHORT).show();
        }else{
        DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!mDPM.isAdminActive(componentName())){
            Toast.makeText(getActivity(),R.string.need_to_allow_permissions_first,Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("cam_block_enabled", enable);
        edit.commit();
        // Below Android 10 the toast depends on the policy's current camera state. Enabling while
        // the camera is not yet disabled shows "enabled"; disabling while it is still disabled
        // shows "disabled"; otherwise no toast appears.
        if (mDPM.isAdminActive(componentName()) && !mDPM.getCameraDisabled(componentName()) && enable) {
            Toast.makeText(getActivity(), R.string.camera_blocker_enabled, Toast.LENGTH_SHORT).show();
            ifHuaweiAlert();
        } else if (mDPM.isAdminActive(componentName()) && mDPM.getCameraDisabled(componentName()) && !enable) {
            Toast.makeText(getActivity(), R.string.camera_blocker_disabled, Toast.LENGTH_SHORT).show();
        }
    }
        // Reached on both Android paths once the gate passed and the flag was written.
        BlockingUtilities.setCameraAndMicBlocker();
    }

    /**
     * No gate runs here: callers must already have checked permissions and admin. The "enabled"
     * toast comes from the warning dialog's OK button rather than from here.
     */
    private void toggleMic(boolean enable) {
        SharedPreferences prefs = getActivity().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("mic_block_enabled", enable);
        edit.commit();
        if (enable) {
            ifHuaweiAlert();
        } else {
            Toast.makeText(getActivity(), R.string.microphone_blocker_disabled, Toast.LENGTH_SHORT).show();
        }
        BlockingUtilities.setCameraAndMicBlocker();
    }

    /**
     * Builds the admin receiver component from the application context; it is used for every admin
     * check, query and activation request in this fragment.
     */
    private ComponentName componentName() {
        return new ComponentName(PSApplication.getContext(), PrivacyAdminReceiver.class);
    }

    /**
     * True only while the warning dialog's OK sets the mic switch, letting that one change pass
     * the warning branch in the listener.
     */
    private boolean settingFromWarningDialog = false;
    private void showWarningDialog() {
        new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.warning)
                .setMessage(R.string.mic_warning_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(), R.string.microphone_blocker_enabled, Toast.LENGTH_SHORT).show();
                        settingFromWarningDialog = true;
                        micMainSwitch.setChecked(true);
                        settingFromWarningDialog = false;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shown only while skipProtectedAppsMessage is false and the vendor "Protected Apps" activity
     * named in the intent resolves on this device. If it does not resolve, the skip flag is
     * stored, so the lookup is not repeated on later enables.
     */
    private void ifHuaweiAlert() {
        final SharedPreferences preferences = getContext().getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE);
        boolean skipMessage = preferences.getBoolean("skipProtectedAppsMessage", false);

        if (!skipMessage) {
            final SharedPreferences.Editor edit = preferences.edit();
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            if (isCallable(intent)) {
                final AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(getContext());
                dontShowAgain.setText("Do not show again");
                dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle of the checkbox writes the skip flag at once with apply,
                        // even if the dialog is then cancelled.
                        edit.putBoolean("skipProtectedAppsMessage", isChecked);
                        edit.apply();
                    }
                });
                new AlertDialog.Builder(getContext(), R.style.HuaweiAlertDialog)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Huawei Protected Apps")
                        .setMessage(String.format("%s requires to be enabled in 'Protected Apps' to function properly.%n", getString(R.string.app_name)))
                        .setView(dontShowAgain)
                        .setPositiveButton("Protected Apps", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                huaweiProtectedApps();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                edit.putBoolean("skipProtectedAppsMessage", true);
                edit.apply();
            }
        }
    }

    /**
     * True when at least one activity resolves for the intent under MATCH_DEFAULT_ONLY.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Starts the vendor activity through a shell "am start" command for the current user serial.
     * The process is not awaited, and an IOException is ignored, so a failed launch gives no
     * feedback.
     */
    private void huaweiProtectedApps() {
        try {
            String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getUserSerial();
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ignored) {
        }
    }

    /**
     * Fetches the user serial by reflection from Process.myUserHandle and
     * UserManager.getSerialNumberForUser. It returns "" when the service is missing, the serial is
     * null or the reflection throws, which leaves the command ending in "--user " with nothing
     * after it.
     */
    private String getUserSerial() {
        Object userManager = getContext().getSystemService(Context.USER_SERVICE);
        if (userManager == null) return "";

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            } else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return "";
    }
}
