/*
 * Runs the VPN screen. It binds to an OpenVPN API service inside this app's own package, asks it
 * for VPN consent, fetches a server config for the chosen cluster, writes the stored credentials
 * into that config and starts the tunnel. Status callbacks from the service drive the layout, and
 * the connected state is also written to the "is_connected" preference. A presenter supplies the
 * cluster list and the real and virtual IPs, and the list is cached as JSON so onResume can reuse
 * it. The connected flag is shared by button clicks, status callbacks, the network-loss callback
 * and lifecycle methods. Binding happens in onStart and initializeAll, and onDestroyView
 * unregisters the callbacks and unbinds.
 */
package calmerio.protec.vpn;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.data.CountriesRepository;
import calmerio.protec.data.CountriesRepositoryImplementation;
import calmerio.protec.data.VPNRepository;
import calmerio.protec.data.VPNRepositoryImplementation;
import calmerio.protec.databinding.FragmentVpnBinding;
import calmerio.protec.dialogs.SelectVPNLocationDialog;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.model.VPNPreferencesManager;
import calmerio.protec.model.VPNCluster;
import calmerio.protec.retrofit.Communicator;
import calmerio.protec.utilities.Utilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class VPNFragment extends BaseFragment implements VPNContract.View {

    private static final String TAG = "VPNFragment";
    private FragmentVpnBinding binding;
    /**
     * Request code for the one-at-a-time runtime permission requests. checkPermissions also uses
     * it for the system VpnService consent intent, so onActivityResult ignores that result.
     */
    private static final int REQUEST_PERMISSIONS = 500;
    /**
     * Both fields are kept so onDestroyView can unregister the exact callback that
     * registerNetworkCallback registered.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set only when bindService returns true. onDestroyView unbinds only while it is set, because
     * unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private boolean isServiceBound = false;
    private VPNPresenter mPresenter;
    /**
     * Cluster list from the presenter or the JSON cache. It stays null until setClusters runs, or
     * until openSelectLocationDialog replaces it with an empty list.
     */
    List<VPNCluster> clusters;
    /**
     * These view references are copied from the binding in initializeFields. onDestroyView clears
     * only binding, not these copies.
     */
    TextView buttonConnectVPN;
    TextView buttonCancel;
    FrameLayout selectVpnLocation;
    GifImageView progress;
    TextView selectedLocationName;
    ImageView selectedLocationFlag;
    LinearLayout activatingView;
    LinearLayout deactivatingView;
    LinearLayout encryptedView;
    LinearLayout connectionDetails;
    TextView location;
    LinearLayout realIPView;
    LinearLayout localNetworkView;
    LinearLayout virtualIPView;
    LinearLayout virtualLocationView;
    View lastSeparator;
    ProgressBar progressBar;
    TextView ipTextView;
    TextView localNetworkTextView;
    TextView virtualIPTextView;
    TextView activatingLocation;
    TextView virtualLocationTextView;



    /**
     * Opened on the application context with the name "state_shared_preferences". It holds
     * "is_connected", "issued_warning" and "user_trial".
     */
    private SharedPreferences sharedPreferences;
    VPNRepository vpnRepository;

    /**
     * Loaded from "user_trial" in onCreateView and read only by onClick(View). startVpn gates on
     * PSApplication.isAppPro instead.
     */
    boolean isTrial;
    private boolean vpnStart = false;
    /**
     * Central connection flag. It decides whether the connect button calls stopVpn or startVpn,
     * whether a lost network stops the VPN, and which detail layout hideProgress shows.
     */
    private boolean connected;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * drives the one-second polling in buttonStateRunnable.
     */
    private Handler buttonStateHandler = new Handler();
    /**
     * checkAndRequestPermissions walks this array in order and requests only the first entry that
     * is not yet granted.
     */
    private static final String[] VPN_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * AIDL proxy set in onServiceConnected. It is null before the connection, after
     * onServiceDisconnected and after onDestroyView unbinds.
     */
    protected IOpenVPNAPIService mService = null;

    /**
     * Request code for the consent intent returned by mService.prepare. It is the only code
     * onActivityResult reacts to.
     */
    private static final int ICS_OPENVPN_PERMISSION = 7;

    /**
     * A value of -1 means no cluster has been chosen yet. setClusters and startVpn replace it with
     * the default cluster's id.
     */
    private int selectedClusterId = -1;

    private Handler timeHandler = new Handler();
    /**
     * Index of the next permission to check. It returns to 0 once the whole array has been
     * checked.
     */
    private int currentPermissionIndex = 0;
    /**
     * Set to false once the credentials are ready, which ends the polling loop. Nothing in this
     * class sets it back to true, so later posts of the runnable only log that it stopped.
     */
    private boolean shouldRunButtonStateRunnable = true;
    /**
     * Set when the consent screen is launched. The next setClusters call then keeps
     * selectedClusterId instead of choosing the default cluster, and clears this flag again.
     */
    private boolean suppressDefaultSelectionAfterPermission = false;
    private Handler mHandler;
    private static final int CONNECTION_DELAY = 1000;
    /**
     * Country name taken from the location label. startVpn uses it to find the matching cluster id
     * again, which lets the visible choice win over the stored id.
     */
    private String savedSelectedCountryName;
    private String selectedIso;
    private String virtualLocationToSet;

    /**
     * Registers the network-loss callback every time a view is created. It also pads the bottom
     * button container by the navigation bar height so the buttons stay above the system bar.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerNetworkCallback();

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (binding != null && binding.bottomButtonContainer != null) {
                Insets systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                binding.bottomButtonContainer.setPadding(
                        binding.bottomButtonContainer.getPaddingLeft(),
                        binding.bottomButtonContainer.getPaddingTop(),
                        binding.bottomButtonContainer.getPaddingRight(),
                        systemWindowInsets.bottom
                );
            }
            // Returning the insets without consuming them lets child views still receive them.
            return insets;
        });
    }

    /**
     * The helpers below check for null because the cached view references may be null before
     * initializeFields runs.
     */
    private void safeSetVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }


    @Override
    public void setInteractionEnabled(boolean isEnabled) {
        Log.e(TAG, "setInteractionEnabled "+isEnabled);
        if (binding != null) {
            binding.buttonConnectVpn.setEnabled(isEnabled);
            int textColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
            binding.buttonConnectVpn.setTextColor(textColor);
        }
    }

    private void safeSetText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private void safeSetText(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    // Replaces any auth-user-pass directive with an inline credentials block.
    private String modifyOvpnConfigWithCredentials(String vpnProfile, String username, String password) {
        Log.e(TAG, "modifyOvpnConfigWithCredentials");
        // String.replace removes every occurrence of the text, including inside longer tokens. The
        // block appended afterwards adds back a single directive with an inline credentials
        // section. For example, "ca x\nauth-user-pass\n" becomes "ca x\n\n" followed by
        // "\nauth-user-pass\n<auth-user-pass>\nuser\npass\n</auth-user-pass>\n".
        String modifiedConfig = vpnProfile.replace("auth-user-pass", "");
        StringBuilder authUserPassBuilder = new StringBuilder();
        authUserPassBuilder.append("\n");
        authUserPassBuilder.append("auth-user-pass\n");
        authUserPassBuilder.append("<auth-user-pass>\n");
        authUserPassBuilder.append(username).append("\n");
        authUserPassBuilder.append(password).append("\n");
        authUserPassBuilder.append("</auth-user-pass>\n");
        return modifiedConfig + authUserPassBuilder.toString();
    }

    /**
     * Each failed gate shows a toast and returns without connecting. The cluster is then resolved
     * in three passes: the default cluster if none is chosen, then a match on the label's name,
     * then a refresh of the label. Finally the config is fetched asynchronously and the tunnel
     * started in the callback.
     */
    public void startVpn() {
        Log.d(TAG, "startVpn() called.");
        if (!PSApplication.isAppPro()) {
            Toast.makeText(getContext(), R.string.not_available_in_trial, Toast.LENGTH_SHORT).show();
            return;
        }
        VPNRepository vpnRepository = VPNRepositoryImplementation.getInstance();
        if (!vpnRepository.isCredentialsReady()) {
            Toast.makeText(getContext(), "VPN is not ready", Toast.LENGTH_SHORT).show();
            return;
        }
        final String mUsername = vpnRepository.getPreservedUsername();
        final String mPassword = vpnRepository.getPreservedPassword();
        // If a credential is missing, account setup is triggered and this attempt ends. The user
        // has to tap connect again after setup finishes.
        if (mUsername == null || mPassword == null) {
            vpnRepository.setupAccount();
            Toast.makeText(getContext(), "Username or Password not set. Please setup the account first.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedLocationName != null) {
            savedSelectedCountryName = selectedLocationName.getText().toString();
        }
        // This pass runs only when nothing has been chosen yet. It takes the first cluster marked
        // isDefault, and if none is marked, selectedClusterId stays -1.
        if (selectedClusterId == -1 && clusters != null) {
            for (VPNCluster cluster : clusters) {
                if (cluster.isDefault) {
                    selectedClusterId = cluster.getId();
                    selectedIso = cluster.getCountryIso().toLowerCase();
                    savedSelectedCountryName = cluster.getCountryName();
                    break;
                }
            }
        }
        // A name match overrides the id picked above. For example, if selectedClusterId is 5 but
        // the label shows the name of cluster 8, the id becomes 8 and the ISO code becomes cluster
        // 8's code in lower case.
        if (savedSelectedCountryName != null && clusters != null) {
            for (VPNCluster cluster : clusters) {
                if (cluster.getCountryName().equals(savedSelectedCountryName)) {
                    selectedClusterId = cluster.getId();
                    selectedIso = cluster.getCountryIso().toLowerCase();
                    setSelection(savedSelectedCountryName);
                    break;
                }
            }
        }
        // This pass changes no ids. It only re-applies the label and flag for whatever cluster id
        // is now selected.
        if (clusters != null) {
            for (VPNCluster cluster : clusters) {
                if (cluster.getId() == selectedClusterId) {
                    Log.d(TAG, "startVpn() connecting to: " + cluster.getCountryName());
                    setSelection(cluster.getCountryName());
                    break;
                }
            }
        }

        Communicator communicator = new Communicator(getContext());
        // The literal arguments are passed through unchanged. The boolean argument is true only
        // when the activation option is the subscription option.
        communicator.getOvpnConfig(
                "12003",
                "KEY",
                PSApplication.getAndroidID(),
                3,
                selectedClusterId,
                PSApplication.getActivationOption().getOption() == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION,
                new Communicator.GetOvpnConfigCallback() {
                    @Override
                    public void onConfigGot(VPNCluster config) {
                        Log.e(TAG, "OVPN Config received: " + config.getOvpn());
                        // The credentials were captured before the request, so they are the values
                        // that were current when the user tapped connect.
                        String modifiedConfig = modifyOvpnConfigWithCredentials(config.getOvpn(), mUsername, mPassword);
                        // If the service disconnected while the request was in flight, the config
                        // is dropped and no message is shown.
                        if (mService != null) {
                            try {
                                mService.startVPN(modifiedConfig);
                                // The callback is registered after startVPN. From then on, every
                                // state change arrives through mCallback.newStatus.
                                mService.registerStatusCallback(mCallback);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Context context = getContext();
                                if (context != null) {
                                    Toast.makeText(context, R.string.error_please_try_again, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onConfigFailed(Throwable t) {
                        Context context = getContext();
                        if (context != null) {
                            Toast.makeText(context, R.string.error_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }


    /**
     * The intent action is the AIDL interface name, limited to this app's package, so the service
     * must be declared in the same app. bindService returns at once, and mService is filled later
     * in onServiceConnected. The guard checks only mService, so calls made before that connection
     * arrives each issue their own bindService.
     */
    private void bindOpenVPNService() {
        if (mService == null) {
            Intent openVpnServiceIntent = new Intent(IOpenVPNAPIService.class.getName());
            openVpnServiceIntent.setPackage(getContext().getPackageName());
            boolean serviceConnected = getContext().bindService(openVpnServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
            if (serviceConnected) {
                isServiceBound = true;
                Log.e(TAG, "Binding to OpenVPN service...");
            } else {
                Log.e(TAG, "Failed to bind to OpenVPN service.");
            }
        } else {
            Log.e(TAG, "Service already bound.");
        }
    }


    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // As soon as the proxy is available, VPN consent is checked, so the consent screen can
            // appear when the service connects.
            mService = IOpenVPNAPIService.Stub.asInterface(service);
            if (mService != null) {
                try {
                    Log.e(TAG, "OpenVPN API service connected.");
                    checkAndRequestPermission();
                } catch (Exception e) {
                    Log.e(TAG, "Error while connecting to OpenVPN service: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Failed to connect to OpenVPN API service, mService is null.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The connect button is disabled here. updateConnectButtonState,
            // setReadyToConnectState or unlockButtons enable it again.
            mService = null;
            Log.e(TAG, "OpenVPN API service disconnected.");
            buttonConnectVPN.setEnabled(false);
        }
    };



    /**
     * AIDL stub methods run on a binder thread, so every view change below is posted with
     * runOnUiThread. The third comma-separated field of the message is taken as the virtual IP, so
     * "a,b,c" gives "c". Messages with fewer fields leave it empty.
     */
    private IOpenVPNStatusCallback mCallback = new IOpenVPNStatusCallback.Stub() {
        @Override
        public void newStatus(String uuid, String state, String message, String level) throws RemoteException {
            Log.e(TAG, "IOpenVPNStatusCallback: state: " + state + " | Message: " + message);
            String virtualIp = "";
            String[] parts = message.split(",");
            if (parts.length > 2) {
                virtualIp = parts.length > 1 ? parts[2] : "- - -"; 
            } else {
                Log.e(TAG, "Message format is unexpected: " + message);
            }
            // A message containing tls-error, or the state RECONNECTING or AUTH_FAILED, stops the
            // VPN and returns early. Because of this, the AUTH_FAILED case in the switch below
            // never runs.
            if (message.contains("tls-error") || state.equals("RECONNECTING") || state.equals("AUTH_FAILED")) {
                Log.e(TAG, "Critical error detected: " + message + ". Stopping VPN connection.");
                getActivity().runOnUiThread(() -> stopVpn());
                return;
            }
            // This first posted runnable acts only when the connected flag flips, and then updates
            // the layout and the preference once.
            getActivity().runOnUiThread(() -> {
                boolean isConnected = state.equals("CONNECTED");
                if (isConnected != connected) {
                    connected = isConnected;
                    updateUI(connected);
                    updateConnectionStatusInPreferences(connected);
                }
            });


            String finalVirtualIp = virtualIp;
            // Posted after the first runnable, so by the time a CONNECTED status runs here,
            // connected is already true.
            getActivity().runOnUiThread(() -> {
                switch (state) {
                    // The virtual IP is matched against each cluster's server address to find the
                    // country. If no cluster matches, the location text and the saved connection
                    // details are left unchanged.
                    case "CONNECTED":
                        vpnStart = true;
                        connected = true;
                        hideProgress();
                        updateUI(connected);
                        CountriesRepository countriesRepository = CountriesRepositoryImplementation.getInstance();
                        safeSetText(virtualIPTextView, finalVirtualIp);
                        updateConnectionStatusInPreferences(true);
                        String countryName = findCountryNameByIp(finalVirtualIp);
                        String iso2Code = countriesRepository.getISO2Code(countryName);
                        if (countryName != null) {
                            setVirtualLocation(countryName);
                            safeSetText(virtualLocationTextView, countryName);
                            updateVirtualIPAndLocation(finalVirtualIp, countryName);
                            saveVPNConnection(countryName, finalVirtualIp, iso2Code, getContext());
                        }
                        Log.e(TAG, "VPN successfully connected. Virtual IP: " + finalVirtualIp + " location id: " + selectedClusterId);
                        break;
                    // Restores the disconnected layout and button text without calling updateUI,
                    // so the preference is updated only by the first runnable.
                    case "EXITING":
                        vpnStart = false;
                        safeSetVisibility(progress, View.GONE);
                        safeSetVisibility(virtualLocationView, View.VISIBLE);
                        safeSetVisibility(location, View.VISIBLE);
                        safeSetVisibility(binding.ip, View.VISIBLE);
                        safeSetVisibility(binding.localNetworkView, View.VISIBLE);
                        safeSetText(virtualIPTextView, "- - -");
                        connected = false;
                        buttonConnectVPN.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        buttonConnectVPN.setText(getString(R.string.connect));
                        Log.e(TAG, "VPN disconnected.");
                        break;

                    // The WAIT, AUTH and ASSIGN_IP states all show the activating progress and
                    // hide the location picker.
                    case "WAIT":
                        showProgressActivating();
                        safeSetVisibility(selectVpnLocation, View.GONE);
                        safeSetVisibility(location, View.GONE);
                        break;

                    case "AUTH":
                        showProgressActivating();
                        safeSetVisibility(selectVpnLocation, View.GONE);
                        safeSetVisibility(location, View.GONE);
                        break;

                    case "ASSIGN_IP":
                        showProgressActivating();
                        safeSetVisibility(selectVpnLocation, View.GONE);
                        safeSetVisibility(location, View.GONE);
                        break;

                    case "AUTH_FAILED":
                    case "NOPROCESS":
                        break;

                    // Any state not listed above is treated as a disconnect and resets the view
                    // the same way as EXITING.
                    default:
                        Log.e(TAG, "Unknown status: " + state);
                        safeSetVisibility(virtualLocationView, View.VISIBLE);
                        safeSetVisibility(location, View.VISIBLE);
                        safeSetVisibility(binding.ip, View.VISIBLE);
                        safeSetVisibility(binding.localNetworkView, View.VISIBLE);
                        safeSetText(virtualIPTextView, "- - -");
                        connected = false;
                        buttonConnectVPN.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        buttonConnectVPN.setText(getString(R.string.connect));
                        break;
                }
            });
        }
    };



    /**
     * binding.virtualIp is the same view as virtualIPTextView, so the IP text written here
     * replaces any value set by setVirtualIP.
     */
    private void updateVirtualIPAndLocation(String virtualIp, String virtualLocation) {
        if (binding != null) {
            safeSetVisibility(binding.virtualIpView, View.VISIBLE);
            safeSetVisibility(binding.virtualLocationView, View.VISIBLE);
            safeSetText(binding.virtualIp, virtualIp);
            safeSetText(virtualLocationTextView, virtualLocation);
            Log.e(TAG, "Virtual IP: " + virtualIp + ", Virtual Location: " + virtualLocation);
        }
    }

    private void saveVPNConnection(String clusterName, String virtualIp, String iso2Code, Context context) {
        VPNPreferencesManager.getInstance(context).saveVPNConnectionDetails(clusterName, virtualIp, iso2Code);
    }


    private void updateConnectionStatusInPreferences(boolean isConnected) {
        // The log line prints the connected field, not the isConnected argument that is actually
        // stored.
        Log.e(TAG, "updateConnectionStatusInPreferences connected: "+connected);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_connected", isConnected);
        // apply writes the preference asynchronously, so a read made right after this call in the
        // same process still returns the new value from memory.
        editor.apply();
    }

    
    /**
     * Uses exact string equality on the server address. It returns null when clusters is null or
     * when no cluster matches.
     */
    private String findCountryNameByIp(String serverAddress) {
        if (clusters != null) {
            for (VPNCluster cluster : clusters) {
                if (cluster.getServerAddress().equals(serverAddress)) {
                    return cluster.getCountryName();
                }
            }
        }
        return null;
    }




    /**
     * Does the same as updateUI and adds logging. It is used from onResume after the status
     * callback is registered again.
     */
    private void refreshUI(boolean isConnected) {
        updateConnectionStatusInPreferences(isConnected);
        Log.e(TAG, "refreshUI isConnected: "+isConnected);
        if (!isConnected) {
            showFirstTwoOfDetails();
        } else {
            Log.e(TAG, " isConnected: "+isConnected);
            showAllDetails();
        }
    }


    /**
     * Enables the connect button and the location picker, and restores the layout from the stored
     * "is_connected" value rather than from the system.
     */
    void setReadyToConnectState(){
        Log.e(TAG, "setReadyToConnectState");
        if(binding!=null) {
            binding.buttonConnectVpn.setEnabled(true);
            binding.selectVpnLocation.setEnabled(true);
            boolean isConnected = sharedPreferences.getBoolean("is_connected", false);
            connected = isConnected;
            if(isConnected) {
                Log.e(TAG, "setReadyToConnectState: "+connected);
                showAllDetails();
                int textColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
                binding.buttonConnectVpn.setTextColor(textColor);
            }else{
                showFirstTwoOfDetails();
                int textColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
                binding.buttonConnectVpn.setTextColor(textColor);
            }
        }
    }

    /**
     * If mService is null, the NullPointerException is caught by the generic catch, so the local
     * state is still reset. The method always returns true.
     */
    public boolean stopVpn() {
        try {
            mService.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vpnStart = false;
        connected = false;
        updateUI(connected );
        // Re-selects a cluster by case-insensitive name match against virtualLocationToSet, when
        // that field is non-empty.
        if(clusters   != null && virtualLocationToSet != null &&  !virtualLocationToSet.isEmpty()){
            for (VPNCluster cluster : clusters) {
                if (cluster.getCountryName().equalsIgnoreCase(virtualLocationToSet)) {
                    setSelection(cluster.getCountryName());
                    selectedClusterId = cluster.getId();
                    saveSelectedIso(cluster.getCountryIso()); 
                    break; 
                }
            }
        }


            return true;
    }


    private void updateUI(boolean isConnected) {
        updateConnectionStatusInPreferences(isConnected);
        if (isConnected) {
            showAllDetails();
        } else {
            showFirstTwoOfDetails();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        bindOpenVPNService();
    }

    /**
     * Updates only the flags and never touches the view. WAIT and AUTH_FAILED leave both flags as
     * they were.
     */
    public void setStatus(String connectionState) {
        if (connectionState != null)
            switch (connectionState) {
                case "WAIT":
                    break;
                case "AUTH_FAILED":
                    break;
                case "CONNECTED":
                    vpnStart = true;
                    connected = true;
                    break;
                case "EXITING":
                    vpnStart = false;
                    break;
                case "NOPROCESS":
                    vpnStart = false;
                    connected = false;

                    break;
                default:
                    vpnStart = false;
                    connected = false;
            }
    }

    public static VPNFragment newInstance() {
        return new VPNFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created before any view exists. onCreateView calls into it immediately.
        super.onCreate(savedInstanceState);
        mPresenter = new VPNPresenter(getActivity(), this);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        binding = FragmentVpnBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        Log.e(TAG, "onCreateView");

        vpnRepository = VPNRepositoryImplementation.getInstance();


        // The preferences are opened on the application context, so they do not depend on the
        // hosting activity.
        Context context = PSApplication.getContext();

        sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        boolean isWarning = sharedPreferences.getBoolean("issued_warning", false);
        isTrial = sharedPreferences.getBoolean("user_trial", false);

        Log.e(TAG, "onCreateView - isTrial: " + isTrial);
        // The button starts disabled. updateConnectButtonState or setReadyToConnectState enables
        // it once the credentials are ready.
        setInteractionEnabled(false);
        // Must run before initializeAll and setButtonClickListeners, because both use the cached
        // view references.
        initializeFields();


        mPresenter.setupAccountAndGetClusters();

        initializeAll();

        setButtonClickListeners();
        return root;
    }

    /**
     * Enables the button only when the credentials are ready, and greys the text while they are
     * not. Once they are ready, the polling loop is stopped for good.
     */
    private void updateConnectButtonState() {
        boolean isReady = vpnRepository.isCredentialsReady();
        binding.buttonConnectVpn.setEnabled(isReady);
        int textColor = isReady
                ? ContextCompat.getColor(getContext(), R.color.colorWhite)
                : ContextCompat.getColor(getContext(), R.color.colorDarkWebScannerGrayText);
        binding.buttonConnectVpn.setTextColor(textColor);
        if (isReady) {
            Log.e(TAG, "VPN is ready, stopping buttonStateRunnable");
            shouldRunButtonStateRunnable = false;
            buttonStateHandler.removeCallbacks(buttonStateRunnable);
        }
    }


    /**
     * Runs every 1000 ms on buttonStateHandler while shouldRunButtonStateRunnable is true.
     * onResume starts it and onPause and onDestroyView remove it.
     */
    private Runnable buttonStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (shouldRunButtonStateRunnable) {
                updateConnectButtonState();
                buttonStateHandler.postDelayed(this, 1000);
            }else {
                Log.e(TAG, "buttonStateRunnable stopped");
            }
        }
    };

    private void initializeFields() {
        Log.e(TAG, "initializeFields");
        buttonConnectVPN = binding.buttonConnectVpn;
        buttonCancel = binding.buttonCancel;
        selectVpnLocation = binding.selectVpnLocation;
        progress = binding.progress;
        selectedLocationName = binding.selectedLocationName;
        selectedLocationFlag = binding.selectedLocationFlag;
        activatingView = binding.activatingView;
        deactivatingView = binding.deactivatingView;
        encryptedView = binding.encryptedView;
        connectionDetails = binding.connectionDetails;
        location = binding.location;
        realIPView = binding.realIpView;
        localNetworkView = binding.localNetworkView;
        virtualIPView = binding.virtualIpView;
        virtualLocationView = binding.virtualLocationView;
        lastSeparator = binding.lastSeparator;
        progressBar = binding.progressBar;
        ipTextView = binding.ip;
        localNetworkTextView = binding.localNetwork;
        virtualIPTextView = binding.virtualIp;
        virtualLocationTextView = binding.virtualLocation;
        activatingLocation = binding.activatingLocation;
    }

    /**
     * Pro users get unlocked buttons and a bound service. A non-pro user with a bound service has
     * the VPN stopped and the buttons locked. Otherwise ensureServiceAndStopVpn runs, and that
     * path does not lock the buttons.
     */
    private void initializeAll() {
        if (PSApplication.isAppPro()) {
            unlockButtons();
            bindOpenVPNService();
        } else if (isServiceBound) {
            stopVpn();
            lockButtons();
        } else {
            ensureServiceAndStopVpn();
        }

    }

    private void setButtonClickListeners() {
        Log.e(TAG, "setButtonClickListeners");
        buttonConnectVPN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connected flag alone decides between disconnecting and connecting. The
                // button text is not checked here.
                if (connected) {
                    stopVpn();
                } else {
                    startVpn();
                }
            }
        });
        selectVpnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectLocationDialog();
            }
        });
    }

    /**
     * After binding it waits a fixed second. If the service has not connected by then, stopVpn is
     * skipped entirely.
     */
    private void ensureServiceAndStopVpn() {
        if (mService == null) {
            bindOpenVPNService();

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (mService != null) {
                    stopVpn();
                }
            }, 1000);
        } else {
            stopVpn();
        }
    }

    private void checkAndRequestPermission() {
        if (mService == null) {
            bindOpenVPNService();
            return;
        }
        try {
            // prepare returns an intent only when consent is still needed. A null result means the
            // VPN may already be used and nothing is launched.
            Intent intent = mService.prepare(getContext().getPackageName());
            if (intent != null) {
                suppressDefaultSelectionAfterPermission = true;
                startActivityForResult(intent, ICS_OPENVPN_PERMISSION);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A separate click handler from the listeners set in setButtonClickListeners. It decides by
     * comparing the button text with the deactivate string, and it gates on isTrial instead of
     * isAppPro.
     */
    public void onClick(View view) {
        Log.e(TAG, "onClick Conncet VPN ");
        if (mService != null) {
            try {
                Intent intent = mService.prepare(getContext().getPackageName());
                if (intent != null) {
                    savedSelectedCountryName = selectedLocationName.getText().toString();
                    startActivityForResult(intent, ICS_OPENVPN_PERMISSION);
                } else {
                    if (buttonConnectVPN.getText().equals(getString(R.string.deactivate))) {
                        stopVpn();
                    } else {
                        if (isTrial) {
                            Toast.makeText(getContext(), R.string.not_available_in_trial, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startVpn();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a refusal of the OpenVPN consent is handled, with a toast. On approval nothing
        // happens, so the user taps connect again.
        if (requestCode == ICS_OPENVPN_PERMISSION && resultCode != Activity.RESULT_OK) {
            Toast.makeText(getContext(), getString(R.string.those_permisisons_are_requied_to_use_app), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The system's network list replaces the in-memory flag, because status callbacks may stop
        // arriving while the fragment is paused.
        boolean isActuallyConnected = isVpnConnected();
        Log.e(TAG, "onPause isActuallyConnected "+ isActuallyConnected );
        connected = isActuallyConnected ;
        buttonStateHandler.removeCallbacks(buttonStateRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored value is read first but is overwritten at once by the system check, which is
        // the value actually used.
        boolean isConnected = sharedPreferences.getBoolean("is_connected", false);
        connected = isConnected;
        boolean isActuallyConnected = isVpnConnected();
        connected = isActuallyConnected ;
        Log.e(TAG, "OnResume isActuallyConnected "+ isActuallyConnected );
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setNavigationSelectedItem(9);
        }
        buttonStateHandler.post(buttonStateRunnable);

        if (mService != null) {
            try {
                // The callback is registered again on every resume, so status updates keep
                // arriving after returning to this screen.
                mService.registerStatusCallback(mCallback);
                refreshUI(connected);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "OnResume");
        // The cached list is used only while the session flag is true. saveClustersToCache always
        // writes that flag as false.
        if (isSessionActive()) {
            List<VPNCluster> cachedClusters = getCachedClusters();
            if (cachedClusters != null && !cachedClusters.isEmpty()) {
                setClusters(cachedClusters );
            } else {
                mPresenter.getClusters();
            }
        } else {
            mPresenter.getClusters();
        }
        // This check runs whatever the branch above did. With no clusters loaded the presenter is
        // asked again, and with clusters present setClusters runs again on the same list.
        if (clusters == null || clusters.isEmpty()) {
            mPresenter.getClusters();
        } else {
            setClusters(clusters);
        }
    }


    /**
     * Returns true if any network has VPN transport, including a VPN started by another app. It
     * returns false when no connectivity service is available.
     */
    private boolean isVpnConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network[] networks = connectivityManager.getAllNetworks();

        for (Network network : networks) {
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(network);

            if (capabilities != null &&
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;  
            }
        }
        return false;  
    }



    @Override
    public void onDestroyView() {
        // binding is cleared before the listeners are removed, so helpers that check binding do
        // nothing from here on.
        super.onDestroyView();
        buttonStateHandler.removeCallbacks(buttonStateRunnable);
        binding = null;
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        if (mService != null) {
            try {
                mService.unregisterStatusCallback(mCallback);
            } catch (RemoteException e) {
                // A failed unregister is logged and the service is still unbound.
                Log.e(TAG, "Failed to unregister status callback: " + e.getMessage());
            }
        }
        // The service is unbound through the activity, and mService is cleared so a later onStart
        // binds again.
        if (isServiceBound) {
            getActivity().unbindService(mConnection);
            isServiceBound = false;
            mService = null;
        }
    }

    /**
     * Skips granted permissions by recursing with the next index and stops at the first missing
     * one. For example, if the first two are granted, the third is requested and the chain waits
     * for its result.
     */
    private void checkAndRequestPermissions() {
        if (currentPermissionIndex < VPN_PERMISSIONS.length) {
            String permission = VPN_PERMISSIONS[currentPermissionIndex];
            if (ContextCompat.checkSelfPermission(getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, REQUEST_PERMISSIONS);
            } else {
                currentPermissionIndex++;
                checkAndRequestPermissions();
            }
        } else {
            currentPermissionIndex = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Each grant moves on to the next permission. A refusal shows a toast and leaves the
            // index where it is, so the next run asks for the same permission again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                currentPermissionIndex++;
                checkAndRequestPermissions();
            } else {
                Toast.makeText(getContext(), "Permission required to proceed", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The dialog is placed under the location picker. Its y value is the picker's top in the
     * window plus Utilities.convertDpToPixel(15); if that returns 30 and the top is 300, y is 330.
     * If the picker view is null, the position stays 0 and the width is 0.
     */
    public void openSelectLocationDialog() {
        int[] viewLocationOnScreen = new int[2];
        safeGetLocationInWindow(binding.selectVpnLocation, viewLocationOnScreen);
        int yCoordinate = (int) (viewLocationOnScreen[1] + Utilities.convertDpToPixel(15));
        int viewWidth = binding.selectVpnLocation != null ? binding.selectVpnLocation.getWidth() : 0;
        if (clusters == null) {
            clusters = new ArrayList<>();
        }
        if (getActivity() != null) {
            SelectVPNLocationDialog dialog = new SelectVPNLocationDialog(getActivity(), yCoordinate, viewWidth, clusters);
            // Reads the choice on dismiss. An empty selection matches no cluster and leaves the
            // label, flag and presenter unchanged.
            dialog.setOnDismissListener((dialogInterface) -> {
                SelectVPNLocationDialog selectedDialog = (SelectVPNLocationDialog) dialogInterface;
                String selectedCountry = selectedDialog.getSelection();
                Drawable flag = selectedDialog.getSelectionFlag();
                for (VPNCluster cluster : clusters) {
                    if (cluster.getCountryName().equals(selectedCountry)) {
                        selectedClusterId = cluster.getId();
                        saveSelectedIso(cluster.getCountryIso().toLowerCase());
                        selectedIso = cluster.getCountryIso().toLowerCase();
                        break;
                    }
                }
                if (!selectedCountry.isEmpty()) {
                    // The presenter is told about the new cluster by country name, while
                    // selectedClusterId was already updated by the loop above.
                    mPresenter.changeCluster(selectedCountry);
                    safeSetText(binding.selectedLocationName, selectedCountry);
                    if (flag != null) {
                        safeSetImageDrawable(binding.selectedLocationFlag, flag);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Written to the "VPNPreferences" file, the same file that holds the cluster cache and the
     * session flag.
     */
    public void saveSelectedIso(String iso) {
        SharedPreferences prefs = getContext().getSharedPreferences("VPNPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedISO", iso);
        editor.apply();
    }

    /**
     * The flag comes from the countries repository by name, so the label and the flag always come
     * from the same country name.
     */
    private void setSelection(String countryName) {
        Log.e(TAG, "setSelection: " + countryName);
        safeSetText(selectedLocationName, countryName);
        if (selectedLocationFlag != null) {
            Drawable flag = CountriesRepositoryImplementation.getInstance().getFlagForCountryName(countryName);
            selectedLocationFlag.setImageDrawable(flag);
        }
    }

    private void safeSetImageDrawable(ImageView imageView, Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    private void safeGetLocationInWindow(View view, int[] location) {
        if (view != null) {
            view.getLocationInWindow(location);
        }
    }

    /**
     * Asks for system VPN consent through VpnService.prepare, not through the OpenVPN service. It
     * returns true only when consent has already been given.
     */
    private boolean checkPermissions() {
        Log.e(TAG, "checkPermissions");
        Intent vpnIntent = VpnService.prepare(getContext());
        if (vpnIntent != null) {
            startActivityForResult(VpnService.prepare(getContext()), REQUEST_PERMISSIONS);
            return false;
        }
        return true;
    }

    private void registerNetworkCallback() {
        connectivityManager = (ConnectivityManager) PSApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // The onLost callback runs off the main thread, so the stop is posted to the main looper.
        // Losing any internet-capable network while connected stops the VPN.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Log.e(TAG, "Network available");
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (connected) {
                        stopVpn();
                    }
                });
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }


    @Override
    public void showProgressActivating() {
        Log.e(TAG, "showProgressActivating");
        safeSetVisibility(encryptedView, View.GONE);
        safeSetVisibility(selectVpnLocation, View.GONE);
        safeSetVisibility(location, View.GONE);
        safeSetVisibility(connectionDetails, View.INVISIBLE);
        safeSetVisibility(progress, View.VISIBLE);
        safeSetVisibility(activatingView, View.VISIBLE);
        safeSetText(activatingLocation, R.string.connecting_to_secure_server_in);
        // The location name is appended only when a presenter exists. Without one, the text is
        // just the connecting string.
        if (mPresenter != null) {
            activatingLocation.append(" ");
            activatingLocation.append(selectedLocationName.getText());
        }
        safeSetVisibility(buttonConnectVPN, View.GONE);
        safeSetVisibility(buttonCancel, View.VISIBLE);
    }

    @Override
    public void showProgressDeactivating() {
        safeSetVisibility(encryptedView, View.GONE);
        safeSetVisibility(selectVpnLocation, View.GONE);
        safeSetVisibility(location, View.GONE);
        safeSetVisibility(buttonConnectVPN, View.GONE);
        safeSetVisibility(connectionDetails, View.INVISIBLE);
        safeSetVisibility(progress, View.VISIBLE);
        safeSetVisibility(deactivatingView, View.VISIBLE);
        safeSetText(activatingLocation, R.string.connecting_to_secure_server_in);
        if (mPresenter != null) {
            activatingLocation.append(" ");
            activatingLocation.append(selectedLocationName.getText());
        }
    }


    @Override
    public void showProgressSetup() {
        safeSetVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        safeSetVisibility(progress, View.GONE);
        safeSetVisibility(progressBar, View.GONE);
        safeSetVisibility(activatingView, View.GONE);
        safeSetVisibility(deactivatingView, View.GONE);
        safeSetVisibility(buttonCancel, View.GONE);
        safeSetVisibility(connectionDetails, View.VISIBLE);
        Context context = getContext();
        if (context != null) {
            String networkStatus = Utilities.checkNetworkStatus(context);
            setLocalNetworkType(networkStatus);
        }
        if (connected){
            showAllDetails();
        }else {
            showFirstTwoOfDetails();
        }
        safeSetVisibility(buttonConnectVPN, View.VISIBLE);
    }

    /**
     * Returns null when nothing is cached. The TypeToken keeps the element type, so Gson builds
     * VPNCluster objects rather than maps.
     */
    private List<VPNCluster> getCachedClusters() {
        SharedPreferences prefs = getContext().getSharedPreferences("VPNPreferences", Context.MODE_PRIVATE);
        String json = prefs.getString("CachedClusters", null);
        if (json != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<VPNCluster>>() {
            }.getType();
            return gson.fromJson(json, listType);
        }
        return null;
    }

    /**
     * True only if something sets "IsSessionActive" to true. Within this class the flag is only
     * ever written as false.
     */
    private boolean isSessionActive() {
        Log.e(TAG, "isSessionActive");
        SharedPreferences prefs = getContext().getSharedPreferences("VPNPreferences", Context.MODE_PRIVATE);
        return prefs.getBoolean("IsSessionActive", false);

    }


    @Override
    public void setClusters(List<VPNCluster> clusters) {
        this.clusters = clusters;
        if (clusters == null || clusters.isEmpty()) {
            Toast.makeText(getContext(), "No network connection", Toast.LENGTH_SHORT).show();
        } else {
            saveClustersToCache(clusters);  
            if (selectedClusterId == -1 && !suppressDefaultSelectionAfterPermission) {
                VPNCluster defaultCluster = null;
                for (VPNCluster cluster : clusters) {
                    if (cluster.isDefault) {
                        defaultCluster = cluster;
                        break;
                    }
                }
                String countryName = defaultCluster != null ? defaultCluster.getCountryName() : clusters.get(0).getCountryName();
                setSelection(countryName);
                selectedClusterId = defaultCluster != null ? defaultCluster.getId() : clusters.get(0).getId();
            } else {
                
                for (VPNCluster cluster : clusters) {
                    if (cluster.getId() == selectedClusterId) {
                        setSelection(cluster.getCountryName());
                        break;
                    }
                }
                // The suppression covers just one call. After it, default selection works normally
                // again.
                suppressDefaultSelectionAfterPermission = false;
            }
        }
        hideProgress();
    }


    private void saveClustersToCache(List<VPNCluster> clusters) {
        // Checks that the fragment is attached because the presenter may deliver clusters after
        // the fragment has been detached. Without a context the preferences cannot be opened.
        if (!isAdded()) {
            Log.e(TAG, "Fragment nije dodat. Prekidam saveClustersToCache.");
            return;
        }

        Context context = getContext();
        if (context == null) {
            Log.e(TAG, "Context je null. Ne mogu sačuvati klastere u keš.");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("VPNPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        String json = gson.toJson(clusters);

        editor.putString("CachedClusters", json);
        // Saving a fresh list also marks the session inactive, which makes onResume ask the
        // presenter again instead of using this cache.
        editor.putBoolean("IsSessionActive", false);

        editor.apply();
    }


    @Override
    public void setState(boolean inBool) {
        Log.e(TAG, "SetState: " + inBool);
        connected = inBool;
        safeSetText(buttonConnectVPN, inBool ? R.string.deactivate : R.string.connect);
    }

    @Override
    public void setRealLocation(String s) {
    }

    @Override
    public void setTimePassedString(String s) {
    }

    @Override
    public void setRealLocationFlagForCountryCode(String countryCode) {
    }

    @Override
    public void setRealIP(String ip) {
        Log.e(TAG, "setRealIP: " + ip);
        safeSetText(ipTextView, ip);
    }

    @Override
    public void setVirtualIP(String ip) {
        Log.e(TAG, "setVirtualIP: " + ip);
        safeSetText(virtualIPTextView, ip);
    }

    @Override
    public void unableToConnect() {
        Context context = getContext();
        if (context != null) {
            String text = context.getString(R.string.vpn_setup_failed_check_internet);
            Spannable spannable = new SpannableString(text);
            // Centres the toast text with an alignment span over the message.
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            Toast.makeText(context, spannable, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void removeAllLocations() {
    }

    @Override
    public void setFlagForCountryCode(String countryCode) {
    }

    @Override
    public void notRegistered() {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.not_available_in_trial, Toast.LENGTH_SHORT).show();
        }
    }

    private void safeSetEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void lockButtons() {
        safeSetEnabled(buttonConnectVPN, false);
        safeSetEnabled(selectVpnLocation, false);
    }

    @Override
    public void unlockButtons() {
        safeSetEnabled(buttonConnectVPN, true);
        safeSetEnabled(selectVpnLocation, true);
    }

    @Override
    public void setVirtualLocationFlag() {
    }

    public void setLocalNetworkType(String networkType) {
        safeSetText(localNetworkTextView, networkType);
    }

    @Override
    public void setVirtualLocation(String locationName) {
        Log.e(TAG, "setVirtualLocation: " + locationName );
        safeSetText(virtualLocationTextView, locationName);
    }

    @Override
    public void vpnStoppedNoInternet() {
        Context context = getContext();
        if (context != null) {
            String text = context.getString(R.string.vpn_stopped_no_internet);
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            Toast.makeText(context, spannable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the presenter for the virtual IP before checking binding, so the request is made even
     * after the view is gone. It shows the virtual details, hides the picker and labels the button
     * as deactivate.
     */
    private void showAllDetails(){
        mPresenter.getVirtualIp();
        Log.e(TAG, "showAllDetails");
        if(binding!=null) {
            safeSetVisibility(virtualIPView, View.VISIBLE);
            safeSetVisibility(virtualLocationView, View.VISIBLE);
            safeSetVisibility(lastSeparator, View.VISIBLE);
            safeSetVisibility(selectVpnLocation, View.GONE);
            safeSetVisibility(location, View.GONE);
            safeSetVisibility(binding.encryptedView,View.VISIBLE);
            buttonConnectVPN.setText(getString(R.string.deactivate));
        }
    }

    private void showFirstTwoOfDetails(){
        // Asks the presenter for the real IP. INVISIBLE keeps the space of the virtual-IP rows so
        // the layout does not jump, and the button is labelled as connect.
        mPresenter.getRealIp();
        Log.e(TAG, "showFirstTwoOfDetails");
        if(binding!=null) {
            safeSetVisibility(virtualIPView, View.INVISIBLE);
            safeSetVisibility(virtualLocationView, View.INVISIBLE);
            safeSetVisibility(lastSeparator, View.INVISIBLE);
            safeSetVisibility(selectVpnLocation, View.VISIBLE);
            safeSetVisibility(location, View.VISIBLE);
            selectedLocationName.setVisibility(View.VISIBLE);
            safeSetVisibility(binding.encryptedView,View.GONE);
            buttonConnectVPN.setText(getString(R.string.connect));
        }
    }


}
