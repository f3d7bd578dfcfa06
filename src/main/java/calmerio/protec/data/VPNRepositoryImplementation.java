/*
 * Keeps one shared VPN state holder that fetches server clusters, obtains VPN credentials, and
 * tracks connection status for the presenter set through setPresenterToNotify. Credentials come
 * first from stored preferences and otherwise from a Communicator request, with failed requests
 * retried a limited number of times before resetState clears everything. setupAccount is the entry
 * point for credential setup: it is guarded so that only one fetch runs until resetState, and it
 * reports to the presenter with getClusters, publishReadyToConnect or publishUnableToConnect.
 * Status updates from the bound OpenVPN API service set the connected flag, and IP and country
 * details are kept in plain fields that callers read back through the getPreserved methods.
 */
package calmerio.protec.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

import calmerio.protec.PSApplication;
import calmerio.protec.model.ActiveOption;
import calmerio.protec.model.VPNPreferencesManager;
import calmerio.protec.model.VPNCluster;
import calmerio.protec.retrofit.Communicator;
import calmerio.protec.vpn.VPNContract;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class VPNRepositoryImplementation implements VPNRepository {

	public static final String ENCRYPTION_SERVICE_ID = "1000000";
    /**
     * Values for accountSetupState: setupAccount moves it from NOT_CALLED to STARTED on a
     * successful fetch but leaves FINISHED unchanged, and resetState puts it back to NOT_CALLED.
     */
    public static final int ACCOUNT_SETUP_STATE_FINISHED = 2;
    public static final int ACCOUNT_SETUP_STATE_STARTED = 1;
    public static final int ACCOUNT_SETUP_STATE_NOT_CALLED = 0;
    private static final String TAG = VPNRepositoryImplementation.class.getSimpleName();
    private static final int CONNECTION_DELAY = 1000;
    /**
     * Number of extra fetches after the first failed one, so a credential fetch makes at most
     * three requests before giving up.
     */
    private static final int MAX_RETRY_ATTEMPTS = 2;
    /**
     * Created lazily by getInstance and then returned on every later call.
     */
    private static VPNRepository INSTANCE;


    private List<VPNCluster> cachedClusters;
    private VPNContract.UserActionsListener presenterToNotify = null;
    /**
     * The string fields below that start as "Not obtained" go back to that value in resetState, so
     * callers can tell them apart from real data.
     */
    private String lastVpnApiStatus = "";
    private boolean canceled = false;
    private boolean shouldBeRunning = false;
    protected IOpenVPNAPIService mService = null;
    private int accountSetupState = ACCOUNT_SETUP_STATE_NOT_CALLED;
    private String realIp = "Not obtained";
    private String virtualIp = "Not obtained";
    private Set<String> manualServices = null;
    private String countryName = "Not obtained";
    private String countryCode = "Not obtained";
    private String usernameVPN = "Not obtained";
    private String passwordVPN = "Not obtained";
    /**
     * Volatile because it is written from Communicator and main-thread callbacks and read by
     * repeat setupAccount calls on whichever thread makes them.
     */
    private volatile boolean isCredentialsReady = false;
    private boolean connected;
    private boolean activating;
    private boolean userManuallyDisconnected = false;
    private int retryAttempts = 0;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Guards setupAccount so that only one credential fetch starts; resetState clears it to allow
     * another.
     */
    private final AtomicBoolean setupCalled = new AtomicBoolean(false);

    /**
     * Receives state changes from the OpenVPN API service after onServiceConnected registers it;
     * only the CONNECTED state changes repository state.
     */
    private IOpenVPNStatusCallback mCallback = new IOpenVPNStatusCallback.Stub() {
        @Override
        public void newStatus(String uuid, String state, String message, String level) throws RemoteException {
            Log.d("VPN Status", "New status: " + state + " | Message: " + message);

            // Local value used only for logging; the virtualIp field is not updated here.
            String virtualIp = "- - -";
            String[] messageParts = message.split(",");
            // Takes the third comma-separated part of the message, so "a,b,c" yields "c"; shorter
            // messages keep the dash placeholder.
            if (messageParts.length > 2) {
                virtualIp = messageParts[2];
            }

            switch (state) {
                case "EXITING":
                    Log.d("VPN Status", "VPN disconnected.");
                    break;
                case "AUTH":
                    break;
                case "WAIT":
                    Log.d("VPN Status", "Connecting to VPN...");
                    break;
                case "CONNECTED":
                    connected = true;
                    Log.d("VPN Status", "VPN successfully connected. Virtual IP: " + virtualIp);
                    break;
                case "AUTH_FAILED":
                    Log.d("VPN Status", "VPN authorization failed.");
                    break;
                default:
                    Log.d("VPN Status", "Unknown status: " + state);
                    break;
            }
        }
    };

    /**
     * Binding hook for the OpenVPN API service: the status callback is only registered when
     * prepare returns null for this package, so a non-null result leaves status updates
     * unsubscribed.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNAPIService.Stub.asInterface(service);

            if (mService != null) {
                try {
                    if (mService.prepare(PSApplication.getContext().getPackageName()) == null) {
                        Log.e("VPN", "OpenVPN API service connected.");
                        mService.registerStatusCallback(mCallback);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("VPN", "Failed to connect to OpenVPN API service, mService is null.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes later users see the service as unavailable rather than
            // calling a dead binder.
            mService = null;
            Log.e("VPN", "OpenVPN API service disconnected.");
        }
    };

    /**
     * Watches networks that have internet capability; losing one while connected calls stopVPN,
     * which also unregisters this callback, so a single loss ends the watching.
     */
    private void registerNetworkCallback() {
        connectivityManager = (ConnectivityManager) PSApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Log.e(TAG, "Network available");
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                Log.e(TAG, "Network lost");

                if (connected) {
                    stopVPN();
                }
            }
        };

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * Does nothing if registration has not happened; the fields are not cleared afterwards.
     */
    private void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    public static VPNRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VPNRepositoryImplementation();
        }

        return INSTANCE;
    }

    /**
     * Fetches the server list; a non-empty result is cached, filtered in place and passed on as
     * the same list, while a null or empty result reaches the caller as a new empty list and
     * leaves the cache unchanged.
     */
    @Override
    public void getClusterListAndRequestServices(ClustersFetchCallback callback) {
        Log.e(TAG, "getClusterListAndRequestServices: called");

        Communicator communicator = new Communicator(PSApplication.getContext());

        communicator.getServerList("12003", "KEY", PSApplication.getAndroidID(), 3, PSApplication.getActivationOption().getOption() == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION, new ClustersFetchCallback() {
            @Override
            public void onClustersGot(List<VPNCluster> resultClusters) {
                if (resultClusters != null && !resultClusters.isEmpty()) {
                    cachedClusters = resultClusters;
                    Log.e(TAG, "Vraćamo sortirane servere sa servera");

                    filterClusters(resultClusters);

                    callback.onClustersGot(resultClusters);
                } else {
                    Log.e(TAG, "Lista servera je prazna.");
                    callback.onClustersGot(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public boolean isCredentialsReady() {
        return isCredentialsReady;
    }

    @Override
    public void setCluster(String newCluster) {
    }

    /**
     * Same request and result handling as getClusterListAndRequestServices.
     */
    @Override
    public void getClusterList(ClustersFetchCallback callback) {
        Log.e(TAG, "getClusterListAndRequestServices: called");

        Communicator communicator = new Communicator(PSApplication.getContext());

        communicator.getServerList("12003", "KEY", PSApplication.getAndroidID(), 3,
                PSApplication.getActivationOption().getOption() == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION,
                new ClustersFetchCallback() {
            @Override
            public void onClustersGot(List<VPNCluster> resultClusters) {
                if (resultClusters != null && !resultClusters.isEmpty()) {
                    cachedClusters = resultClusters;
                    Log.e(TAG, "Returning sorted clusters from server");

                    filterClusters(resultClusters);

                    callback.onClustersGot(resultClusters);
                } else {
                    Log.e(TAG, "Cluster list is empty or null.");
                    callback.onClustersGot(new ArrayList<>());
                }
            }
        });
    }

    /**
     * Removes matching clusters through the iterator, so the caller's list itself shrinks and the
     * cached reference sees the same removals.
     */
    private void filterClusters(List<VPNCluster> resultClusters) {

        List<String> croatianLocations = Arrays.asList();

        Iterator<VPNCluster> iterator = resultClusters.iterator();

        while (iterator.hasNext()) {
            VPNCluster cluster = iterator.next();

            if (croatianLocations.contains(cluster.getCountryName())) {
                iterator.remove();
            }
        }
    }

    @Override
    public String getCurrentCluster() {
        return "";
    }

    @Override
    public void setupAccount() {
        // Only the first call since the last resetState starts the fetch. Repeat calls notify the
        // presenter that it is ready only once the credentials are ready; otherwise the pending
        // fetch notifies it when it finishes.
        if (!setupCalled.compareAndSet(false, true)) {
            Log.w(TAG, "setupAccount: already called, skipping redundant call.");
            if (presenterToNotify != null) {
                presenterToNotify.getClusters();
                if (isCredentialsReady) {
                    presenterToNotify.publishReadyToConnect();
                }
            }
            return;
        }

        // The worker thread only notifies getClusters and then posts to the main looper, so the
        // credential lookup and its callbacks start on the main thread.
        Thread th = new Thread(() -> {
            Log.e(TAG, "setupAccount: called");

            if (presenterToNotify != null) {
                presenterToNotify.getClusters();
            }

            Log.e(TAG, "setupAccount: passed, fetching username and password");

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(() -> {
                // On success getUsernameAndPassword itself already calls publishReadyToConnect
                // before invoking this callback, so the presenter receives it twice per successful
                // fetch.
                getUsernameAndPassword(new UsernameAndPasswordCallback() {
                    @Override
                    public void onUsernameAndPasswordGot(String username, String password) {
                        VPNPreferencesManager preferencesManager = VPNPreferencesManager.getInstance(PSApplication.getContext());
                        Log.e(TAG, "setupAccount: fetched, username : " + username);

                        usernameVPN = username;
                        passwordVPN = password;

                        isCredentialsReady = true;

                        preferencesManager.saveUsernameAndPassword(username, password);

                        if (presenterToNotify != null) {
                            presenterToNotify.publishReadyToConnect();
                        }

                        // A FINISHED state is kept as it is; any other state becomes STARTED.
                        if (accountSetupState != ACCOUNT_SETUP_STATE_FINISHED) {
                            accountSetupState = ACCOUNT_SETUP_STATE_STARTED;
                        } else {
                            Log.e(TAG, "setupAccount: account already set");
                        }
                    }

                    @Override
                    public void onUsernameAndPasswordErrorReceived() {
                        Log.e(TAG, "setupAccount: temporary failure, will retry...");
                        // Passing this same callback means a later retry success or failure still
                        // runs these handlers.
                        retryFetchCredentials(this);
                    }

                    @Override
                    public void onFailed() {
                        Log.e(TAG, "setupAccount: unrecoverable failure.");
                        // Resets before notifying so that a later setupAccount call can start a
                        // new fetch; retryFetchCredentials has usually reset already, and
                        // resetting twice has the same effect.
                        resetState();

                        if (presenterToNotify != null) {
                            presenterToNotify.publishUnableToConnect();
                        }
                    }
                });
            });
        });
        th.start();
    }

    /**
     * Counts attempts across the whole fetch: with a maximum of 2 the counter goes 0 to 1 to 2,
     * and the third failure resets state and calls onFailed. A successful fetch sets the counter
     * back to 0.
     */
    private void retryFetchCredentials(UsernameAndPasswordCallback callback) {
        if (retryAttempts < MAX_RETRY_ATTEMPTS) {
            retryAttempts++;
            Log.e(TAG, "Retrying to fetch credentials. Attempt: " + retryAttempts);
            getUsernameAndPassword(callback);
        } else {
            Log.e(TAG, "Maximum retry attempts reached. Resetting state.");
            resetState();
            callback.onFailed();
        }
    }

    /**
     * Clears the setup guard and all in-memory credentials, location data and the retry counter.
     * Stored preferences, cached clusters and userManuallyDisconnected are not touched, so the
     * next credential lookup can still return the stored pair.
     */
    public void resetState() {
        Log.w(TAG, "Resetting VPNRepository state...");
        setupCalled.set(false);
        accountSetupState = ACCOUNT_SETUP_STATE_NOT_CALLED;
        connected = false;
        isCredentialsReady = false;
        usernameVPN = "Not obtained";
        passwordVPN = "Not obtained";
        countryCode = "Not obtained";
        countryName = "Not obtained";
        realIp = "Not obtained";
        virtualIp = "Not obtained";
        retryAttempts = 0;
    }


    @Override
    public void prepareVPNAndSetup(VPNPrepareCallback callback) {

    }

    /**
     * Marks the stop as user-initiated and stops network watching; the connected flag and the API
     * service are left as they are.
     */
    @Override
    public void stopVPN() {
        userManuallyDisconnected = true;
        Log.e(TAG, "STOP VPN");
        unregisterNetworkCallback();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isActivating() {
        return activating;
    }

    @Override
    public int getAccountSetupState() {
        return accountSetupState;
    }

    @Override
    public void setPresenterToNotify(VPNContract.UserActionsListener usToNotify) {
        presenterToNotify = usToNotify;
    }

    /**
     * Starts two independent requests: only the getIP result reaches the callback, while the IP,
     * country code and country name from the second request are stored in the preserved fields
     * without notifying anyone.
     */
    @Override
    public void getIp(final GetIPCallback callback) {
        Log.e(TAG, "getIp");

        Communicator communicator = new Communicator(PSApplication.getContext());
        communicator.getIP(s -> callback.onIPGot(s));

        communicator.getIpAndCountryCode("12003", "1", new Communicator.GetIPAndCountryCodeCallback() {
            @Override
            public void onIpAndCountryCodeGot(String ip, String newCountryCode, String newCountryName) {
                Log.e(TAG, "onIpAndCountryCodeGot: ip: " + ip + " countryCode: " + newCountryCode + " countryName: " + newCountryName);
                realIp = ip;
                countryCode = newCountryCode;
                countryName = newCountryName;
            }
        });
    }

    /**
     * Passes the result straight to the caller without storing it in the preserved fields.
     */
    @Override
    public void getIpAndCountryCode(GetIpAndCountryCodeCallback callback) {
        new Communicator(PSApplication.getContext())
                .getIpAndCountryCode("12003", "1", callback::onIpAndCountryCodeGot);
    }

    /**
     * Returns stored credentials when both are non-null and non-empty. Otherwise it asks
     * Communicator, saves the result and retries through retryFetchCredentials on any failure.
     * Each success marks credentials ready, notifies the presenter and resets the retry counter
     * before calling back.
     */
    @Override
    public void getUsernameAndPassword(UsernameAndPasswordCallback callback) {
        VPNPreferencesManager preferencesManager = VPNPreferencesManager.getInstance(PSApplication.getContext());

        String cachedUsername = preferencesManager.getUsername();
        String cachedPassword = preferencesManager.getPassword();

        if (cachedUsername != null && !cachedUsername.isEmpty() && cachedPassword != null && !cachedPassword.isEmpty()) {
            Log.e(TAG, "Korišćenje sačuvanih podataka iz SharedPreferences.");

            isCredentialsReady = true;
            presenterToNotify.publishReadyToConnect();
            retryAttempts = 0;
            callback.onUsernameAndPasswordGot(cachedUsername, cachedPassword);
            return;
        }

        Log.e(TAG, "Sačuvani podaci nisu pronađeni, poziva se Communicator.");

        Communicator communicator = new Communicator(PSApplication.getContext());

        String androidID = PSApplication.getAndroidID();
        String key = PSApplication.getKey();
        boolean isSubscription = PSApplication.getActivationOption().getOption() == ActiveOption.ACTIVATION_OPTION_SUBSCRIPTION;

        // The third argument is the Android ID for subscriptions; otherwise it is the key, or the
        // Android ID when the key is null. For example, a non-subscription with a null key sends
        // the Android ID twice.
        communicator.getVPNUsernameAndPassword("12003", androidID, isSubscription ? androidID : ((key != null) ? key : androidID), 3, isSubscription,
                new Communicator.VPNCallback() {
                    @Override
                    public void onVPNInfoReceived(String username, String password, boolean isSuccessful) {
                        if (isSuccessful) {
                            Log.e(TAG, "VPN credentials received: " + username);

                            preferencesManager.saveUsernameAndPassword(username, password);
                            isCredentialsReady = true;
                            presenterToNotify.publishReadyToConnect();
                            retryAttempts = 0;
                            callback.onUsernameAndPasswordGot(username, password);
                        } else {
                            Log.e(TAG, "Failed to fetch VPN credentials. Retrying...");
                            isCredentialsReady = false;
                            retryFetchCredentials(callback); // **Retry fetching credentials if failed**
                        }
                    }

                    // Error code 0 counts as success; any other code goes into the same retry path
                    // as a failed boolean result.
                    @Override
                    public void onVPNInfoReceived(String username, String password, int errorCode) {
                        if (errorCode == 0) {
                            preferencesManager.saveUsernameAndPassword(username, password);
                            isCredentialsReady = true;
                            presenterToNotify.publishReadyToConnect();
                            retryAttempts = 0;
                            callback.onUsernameAndPasswordGot(username, password);
                        } else {
                            isCredentialsReady = false;
                            retryFetchCredentials(callback); // **Retry in case of error**
                        }
                    }

                    @Override
                    public void onVPNInfoFailed() {
                        Log.e(TAG, "Failed to fetch VPN credentials. Retrying...");
                        isCredentialsReady = false;
                        retryFetchCredentials(callback); // **Retry if no response**
                    }
                });
    }

    /**
     * Reports true when any interface that is up has "tun", "ppp" or "pptp" in its name, e.g.
     * "tun0". Down interfaces are checked as an empty name and never match, and a SocketException
     * gives false.
     */
    public boolean vpnInUse() {
        try {
            for (NetworkInterface networkInterface :
                    Collections.list(NetworkInterface.getNetworkInterfaces())){
                String ifaceName = "";

                if (networkInterface.isUp()) ifaceName = networkInterface.getName();

                if (ifaceName.contains("tun") || ifaceName.contains("ppp") || ifaceName.contains("pptp")) return true;
            }
        } catch (SocketException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * The preserve and getPreserved pairs only store and return fields; values stay "Not obtained"
     * until set here or by getIp, and resetState restores that value.
     */
    @Override
    public void preserveRealIp(String newRealIp) {
        this.realIp = newRealIp;
    }

    @Override
    public void preserveCountryName(String newCountryName) {
        this.countryName = newCountryName;
    }

    @Override
    public String getPreservedCountryName() {
        return countryName;
    }

    @Override
    public String getPreservedRealIp() {
        return realIp;
    }

    @Override
    public void preserveCountryCode(String newCountryCode) {
        this.countryCode = newCountryCode;
    }

    @Override
    public String getPreservedCountryCode() {
        return countryCode;
    }

    @Override
    public String getPreservedUsername() {
        return usernameVPN;
    }

    @Override
    public String getPreservedPassword() {
        return passwordVPN;
    }
}
