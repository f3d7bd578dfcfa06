/*
 * Lets the user disable the device camera through a device admin and send start or stop blocking
 * commands to MicBlockingService. onCreateView binds the buttons and setViews wires their
 * listeners. refreshState reads the DevicePolicyManager again whenever the admin status or camera
 * policy may have changed and updates the toggle button to match. Camera toggling needs the
 * PrivacyAdminReceiver admin to be active; without it a toast asks for permissions. Every blocking
 * command is an intent with a custom action string, sent by startService to the same service.
 */
package calmerio.protec.cammicblock;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.devicemanager.PrivacyAdminReceiver;
import calmerio.protec.utilities.MicBlockingService;

public class CameraMicrophoneFragment extends BaseFragment {

    private static final String TAG = "CameraMicrophoneFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Passed to startActivityForResult, but onActivityResult refreshes the state for any request
     * code.
     */
    private static final int REQUEST_CODE_ENABLE_DEVICE_ADMIN = 21;
    private String mParam1;
    private String mParam2;
    private Button grantAdminButton;
    private Button toggleCameraButton;
    private Button toggleLocationButton;
    private Button offButton;
    private Button onButton;

    public CameraMicrophoneFragment() {
    }

    /**
     * The two strings are stored as arguments so they survive when the system recreates the
     * fragment.
     */
    public static CameraMicrophoneFragment newInstance(String param1, String param2) {
        CameraMicrophoneFragment fragment = new CameraMicrophoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "Camera blocking called");
        super.onCreate(savedInstanceState);
        // Without arguments, as with the bare constructor, both parameter fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "Camera blocking called");
        View v = inflater.inflate(R.layout.fragment_camera_microphone, container, false);
        offButton = (Button) v.findViewById(R.id.off);
        onButton = (Button) v.findViewById(R.id.on);
        grantAdminButton = (Button) v.findViewById(R.id.grant_admin_button);
        toggleCameraButton = (Button) v.findViewById(R.id.toggle_camera_button);
        setViews();
        return v;
    }

    @Override
    public void onResume() {
        // The host activity is cast to MainActivity, so hosting this fragment in any other
        // activity throws ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).setNavigationSelectedItem(5);
    }

    private void setViews() {
        // Declared final so the admin-button listener below can capture it.
        final DevicePolicyManager policyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);

        // The off button sends the start-mic-blocking action and the on button sends the stop
        // action.
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MicBlockingService.class);
                intent.setAction("privacy.shield.action.startmicblocking");
                getActivity().startService(intent);
            }
        });
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "Camera blocking called onClick");
                Intent intent = new Intent(getActivity(), MicBlockingService.class);
                intent.setAction("privacy.shield.action.stopmicblocking");
                getActivity().startService(intent);
            }
        });

        grantAdminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the admin is already active, a click only logs and does nothing else.
                if (!policyManager.isAdminActive(componentName())) {
                    requestAdmin();
                } else {
                    Log.e(TAG, "onClick: calling remove admin");
                }
            }
        });

        toggleCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCamera();
            }
        });

        // Called last so the toggle label matches the current policy when the screen first
        // appears.
        refreshState();
    }

    private void requestAdmin() {
        Log.i(TAG, "Camera blocking called requestAdmin");
        Intent intent = new Intent(DevicePolicyManager
                .ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                componentName());
        startActivityForResult(intent, REQUEST_CODE_ENABLE_DEVICE_ADMIN);
        // This runs as soon as the admin request screen is launched, before the user answers, so
        // it usually still shows NEEDS_PERMISSIONS. The real update comes from onActivityResult.
        refreshState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The state is refreshed whatever the request or result code, so cancelling the admin
        // prompt also redraws the buttons.
        refreshState();
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleCamera() {
        Log.i(TAG, "Camera blocking called toggleCamera");
        DevicePolicyManager policyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Setting a camera policy requires an active admin, so without one the method stops after
        // the toast.
        if (!policyManager.isAdminActive(componentName())) {
            Toast.makeText(getActivity()
                    , "Need to allow permissions first."
                    , Toast.LENGTH_LONG
            ).show();
            refreshState();
            return;
        }
        // When the camera is enabled it is disabled and the camera-blocking start action is sent.
        // When it is already disabled, both steps are reversed.
        if (policyManager.isAdminActive(componentName()) && !policyManager.getCameraDisabled(componentName())) {
            policyManager.setCameraDisabled(componentName(), true);
            Toast.makeText(getActivity()
                    , "Camera Disabled"
                    , Toast.LENGTH_SHORT
            ).show();
            startBlockingService(true);
            refreshState();
        } else if (policyManager.isAdminActive(componentName()) && policyManager.getCameraDisabled(componentName())) {
            policyManager.setCameraDisabled(componentName(), false);
            Toast.makeText(getActivity()
                    , "Camera Enabled"
                    , Toast.LENGTH_SHORT
            ).show();
            startBlockingService(false);
            refreshState();
        }

    }

    private void refreshState() {
        // Every state enables both buttons; the states differ only in the toggle label.
        // IS_DEVICE_OWNER leaves the label as it was.
        switch (getCurrentState()) {
            case NEEDS_PERMISSIONS:
                grantAdminButton.setEnabled(true);
                toggleCameraButton.setEnabled(true);
                toggleCameraButton.setText(R.string.toggle_camera_button_text);
                break;
            case CAMERA_ENABLED:
                grantAdminButton.setEnabled(true);
                toggleCameraButton.setEnabled(true);
                toggleCameraButton.setText(R.string.disable_camera_button_text);
                break;
            case CAMERA_DISABLED:
                grantAdminButton.setEnabled(true);
                toggleCameraButton.setEnabled(true);
                toggleCameraButton.setText(R.string.enable_camera_button_text);
                break;
            case IS_DEVICE_OWNER:
                grantAdminButton.setEnabled(true);
                toggleCameraButton.setEnabled(true);
                break;
        }
    }

    /**
     * A new ComponentName is built on each call, from the application context and
     * PrivacyAdminReceiver. Because ComponentName equality compares package and class, these
     * instances match each other in policy calls.
     */
    private ComponentName componentName() {
        return new ComponentName(PSApplication.getContext(),
                PrivacyAdminReceiver.class);
    }

    /**
     * The admin status is checked first, then the camera policy. For example, an active admin with
     * the camera disabled gives CAMERA_DISABLED. IS_DEVICE_OWNER is returned only when none of the
     * three checks match.
     */
    private State getCurrentState() {
        ComponentName deviceAdmin = componentName();
        DevicePolicyManager policyManager = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!policyManager.isAdminActive(deviceAdmin)) {
            return State.NEEDS_PERMISSIONS;
        } else if (policyManager.isAdminActive(deviceAdmin)
                && !policyManager.getCameraDisabled(deviceAdmin)) {
            return State.CAMERA_ENABLED;
        } else if (policyManager.isAdminActive(deviceAdmin)
                && policyManager.getCameraDisabled(deviceAdmin)) {
            return State.CAMERA_DISABLED;
        }
        return State.IS_DEVICE_OWNER;
    }

    /**
     * true sends the camera-blocking start action to MicBlockingService and false sends the stop
     * action.
     */
    private void startBlockingService(boolean blocking) {
        if (blocking) {
            Intent intent = new Intent(getActivity(), MicBlockingService.class);
            intent.setAction("privacy.shield.action.startcamblocking");
            getActivity().startService(intent);
        } else {
            Intent intent = new Intent(getActivity(), MicBlockingService.class);
            intent.setAction("privacy.shield.action.stopcamblocking");
            getActivity().startService(intent);
        }
    }

    enum State {NEEDS_PERMISSIONS, CAMERA_DISABLED, CAMERA_ENABLED, IS_DEVICE_OWNER;}
}
