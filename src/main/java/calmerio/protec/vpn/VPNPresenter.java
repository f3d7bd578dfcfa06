/*
 * Connects a VPNContract.View to the VPNRepositoryImplementation singleton. It forwards user
 * actions to the repository and turns the repository's publish callbacks into view updates.
 * setupAccountAndGetClusters registers this presenter with the repository, so the publish methods
 * can be called back. Connection state is read from SharedPreferences. Real and virtual location
 * data come from VPNPreferencesManager, and the real IP is fetched with a limited number of
 * retries. publishReadyToConnect needs the view to be a VPNFragment.
 */
package calmerio.protec.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.data.VPNRepository;
import calmerio.protec.data.VPNRepositoryImplementation;
import calmerio.protec.model.VPNPreferencesManager;
import calmerio.protec.model.VPNCluster;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VPNPresenter implements VPNContract.UserActionsListener {

    /**
     * Counts retries after the first failed lookup, so at most four requests are made:
     * attemptCount is 0, 1, 2 and 3, and at 3 the check 3 < 3 fails and the lookup gives up.
     */
    private static final int MAX_ATTEMPTS = 3; // Maksimalan broj pokušaja
    private static final String TAG = VPNPresenter.class.getSimpleName();

    private VPNContract.View view;
    /**
     * The last cluster list received from the repository, stored by getClusters.
     */
    List<VPNCluster> clusters_list;
    public interface ClusterCallback {
        void onClusterFound(VPNCluster cluster);
    }
    public interface StateNameCallback {
        void onStateNameFound(String stateName);
    }
    private VPNRepository repository;
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private boolean connected;
    /**
     * Set while a lookup or a scheduled retry is pending, so that getRealIp calls in between are
     * ignored.
     */
    private boolean isIpRequestInProgress = false;
    private int attemptCount = 0; // Broj pokušaja dobijanja IP adrese


    public VPNPresenter(Activity activity, VPNContract.View view) {
        this.activity = activity;
        this.view = view;
        this.repository = VPNRepositoryImplementation.getInstance();
    }

    @Override
    public void getClusters() {
        repository.getClusterListAndRequestServices(new VPNRepository.ClustersFetchCallback() {
            @Override
            public void onClustersGot(List<VPNCluster> clustersList) {
                clusters_list = clustersList;
                view.setClusters(clustersList);
                // If the repository is still activating when the list arrives, the activating
                // progress is shown again after the view has been given the clusters.
                if (isActivating()) {
                    view.showProgressActivating();
                }
            }
        });
    }

    @Override
    public void startVPN() {
        view.showProgressActivating();
    }

    @Override
    public void stopVPN() {
        view.showProgressDeactivating();
        repository.stopVPN();
    }

    @Override
    public void setupAccountAndGetClusters() {
        view.showProgressSetup();
        // Registration comes before setupAccount, so the repository can report back through the
        // publish methods.
        repository.setPresenterToNotify(this);

        // NOT_CALLED and STARTED both call setupAccount; FINISHED and any other state publish the
        // connection state stored in preferences instead.
        switch(repository.getAccountSetupState()) {
            case VPNRepositoryImplementation.ACCOUNT_SETUP_STATE_NOT_CALLED:
                repository.setupAccount();
                break;
            case VPNRepositoryImplementation.ACCOUNT_SETUP_STATE_STARTED:
                repository.setupAccount();
                break;
            case VPNRepositoryImplementation.ACCOUNT_SETUP_STATE_FINISHED:
                if(isConnected()) publishConnected();
                else publishDisconnected();
                break;
            default:
                if(isConnected()) publishConnected();
                else publishDisconnected();
        }
    }

    @Override
    public void publishReadyToConnect() {
        view.hideProgress();
        view.setInteractionEnabled(true);
        // Throws ClassCastException if the view is not a VPNFragment.
        VPNFragment vpnFragmentView = (VPNFragment) view;
        vpnFragmentView.setReadyToConnectState();
    }

    @Override
    public void publishConnected() {
        view.setState(true);
        view.hideProgress();
    }

    void stopConnectionTimerService(){
        Intent service = new Intent();
        PSApplication.getContext().stopService(service);
    }


    @Override
    public void publishDisconnected() {
        view.setState(false);
        view.hideProgress();
        view.setVirtualLocationFlag();
    }

    @Override
    public boolean isConnected() {
        // Preferences are read again on every call, and the result is also kept in the connected
        // field.
        sharedPreferences =  PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        connected = sharedPreferences.getBoolean("is_connected", false);
        return connected;
    }

    @Override
    public boolean isActivating() {
        return repository.isActivating();
    }

    @Override
    public void getRealIp() {
        if (isIpRequestInProgress) {
            Log.w(TAG, "IP request already in progress. Ignoring duplicate call.");
            return;
        }

        // While connected, the IP saved by an earlier lookup is shown instead of starting a new
        // request.
        if (isConnected()) {
            String realIp = VPNPreferencesManager.getInstance(PSApplication.getContext()).getRealIp();
            view.setRealIP(realIp);
        } else {
            isIpRequestInProgress = true;
            repository.getIpAndCountryCode(new VPNRepository.GetIpAndCountryCodeCallback() {
                @Override
                public void onIpAndCountryCodeGot(String IP, String countryCode,String countryName) {
                    // "Not obtained" marks a failed lookup. A retry is posted to the main looper 2
                    // seconds later, and it clears the flag just before calling getRealIp again so
                    // the repeat call gets past the guard.
                    if (IP.equalsIgnoreCase("Not obtained") && attemptCount < MAX_ATTEMPTS) {
                        attemptCount++;
                        Log.e(TAG , "IP nije dobijen, pokušaj " + attemptCount + " od " + MAX_ATTEMPTS);

                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            isIpRequestInProgress = false;
                            getRealIp();
                        }, 2000); // Čekaj 2 sekunde pre ponovnog pokušaja
                    } else {
                        isIpRequestInProgress = false;
                        // The counter is reset here, so the next getRealIp call gets a fresh set
                        // of retries.
                        attemptCount = 0;
                        // After the last failed attempt the view is not updated; only a log entry
                        // is written.
                        if (IP.equalsIgnoreCase("Not obtained")) {
                            Log.e(TAG, "Nije moguće dobiti IP nakon " + MAX_ATTEMPTS + " pokušaja.");
                        } else {
                            Log.e(TAG , "GET REAL IP ELSE DEO");
                            view.setRealIP(IP);
                            view.setRealLocationFlagForCountryCode(countryCode);
                            view.setRealLocation(countryName);
                            VPNPreferencesManager vpnPrefs = VPNPreferencesManager.getInstance(PSApplication.getContext());
                            // The "- - -" value is still shown in the view but is never saved, so
                            // the stored IP keeps the last real value.
                            if(!IP.equalsIgnoreCase("Not obtained") && !IP.equalsIgnoreCase("- - -"))  {
                                Log.e(TAG , "GET REAL IP ELSE DEO - sacuvana ip");
                                // Sačuvaj IP
                                vpnPrefs.saveRealIp(IP);
                            }
                            // The country code and name are saved together, and only when the code
                            // is not the "- - -" value.
                            if(!countryCode.equalsIgnoreCase("- - -"))  {
                                vpnPrefs.saveRealCountryCode(countryCode);
                                vpnPrefs.saveRealCountryName(countryName);
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Pushes the stored virtual country, IP and flag to the view. It returns them as one summary
     * string, which getVirtualIp then parses for the IP.
     */
    private String getVPNDetails(Context context) {
        Log.e(TAG, "getVPNDetails");
        VPNPreferencesManager prefsManager = VPNPreferencesManager.getInstance(context);

        // Dobijanje podataka
        String connectedCountryName = prefsManager.getVPNConnectedCountryName();
        String connectedVirtualIp = prefsManager.getVPNConnectedVirtualIp();
        String connectedISO = prefsManager.getVPNConnectedISO();
        view.setVirtualLocation(connectedCountryName);
        view.setVirtualIP(connectedVirtualIp);
        view.setFlagForCountryCode(connectedISO);
        // Formatiranje podataka
        return "Country: " + connectedCountryName + ", IP: " + connectedVirtualIp + ", ISO: " + connectedISO;
    }

    private void findClusterForIpAsync(String ipAddress, ClusterCallback callback) {
        if (clusters_list == null || clusters_list.isEmpty()) {
            repository.getClusterListAndRequestServices(new VPNRepository.ClustersFetchCallback() {
                @Override
                public void onClustersGot(List<VPNCluster> clustersList) {
                    clusters_list = clustersList;
                    searchCluster(ipAddress, callback);
                }
            });
        } else {
            searchCluster(ipAddress, callback);
        }
    }

    private void searchCluster(String ipAddress, ClusterCallback callback) {
        // Asinhrono pretraživanje liste
        new Thread(() -> {
            VPNCluster resultedCluster = null;
            for (VPNCluster cluster : clusters_list) {
                if (cluster.getServerAddress().equals(ipAddress)) {
                    resultedCluster = cluster;
                    break;
                }
            }

            VPNCluster finalCluster = resultedCluster;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (finalCluster != null) {
                    callback.onClusterFound(finalCluster);
                }
            });
        }).start();
    }



    @Override
    public void getVirtualIp() {
        Log.e(TAG , "getVirtualIp ");

        // Dohvati instancu VPNPreferencesManager
        VPNPreferencesManager prefsManager = VPNPreferencesManager.getInstance(PSApplication.getContext());

        // Dohvati stvarnu lokaciju
        String realCountryCode = prefsManager.getRealCountryCode();
        view.setRealLocationFlagForCountryCode(realCountryCode);
        String realCountryName = prefsManager.getRealCountryName();
        view.setRealLocation(realCountryName);
        Log.e(TAG , "setRealIP " + prefsManager.getRealIp());
        Log.e(TAG , "setRealLocationFlagForCountryCode " + prefsManager.getRealCountryCode());
        Log.e(TAG , "getRealCountryName "+ prefsManager.getRealCountryName());


        // Dohvati i obradi trenutne VPN detalje
        String vpnDetails = getVPNDetails(PSApplication.getContext());
        Log.e(TAG, "Trenutni VPN detalji: " + vpnDetails);

        // Ekstraktuj virtualnu IP adresu iz detalja
        String virtualIpAddress = extractIpFromDetails(vpnDetails);
        if (virtualIpAddress != null) {
            // Postavi dobijenu virtualnu IP adresu u view
            view.setVirtualIP(virtualIpAddress);
        }
    }

    private String extractIpFromDetails(String vpnDetails) {
        // Pretpostavimo da VPN detalji sadrže stringove poput "IP: 192.168.0.1"
        String ipPattern = "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b";
        Pattern pattern = Pattern.compile(ipPattern);
        Matcher matcher = pattern.matcher(vpnDetails);

        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }



    @Override
    public void publishUnableToConnect() {
        view.unableToConnect();
        view.hideProgress();
    }

    @Override
    public void publishNotRegistered() {
        // A not-registered result also puts the view in its no-internet stopped state.
        view.notRegistered();
        view.hideProgress();
        view.vpnStoppedNoInternet();
    }

    @Override
    public void changeCluster(String cluster) {
        repository.setCluster(cluster);
    }

    @Override
    public String getCurrentCluster() {
        return repository.getCurrentCluster();
    }

    @Override
    public void publishVPNStoppedNoInternet() {
        view.vpnStoppedNoInternet();
    }

    @Override
    public void publishSecondsPassed(int seconds) {
        // For example, 3725 seconds gives 01:02:05. Hours have no upper limit, so 360000 seconds
        // gives 100:00:00.
        String timePassedString = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        view.setTimePassedString(timePassedString);
    }

    @Override
    public void startConnecting() {
        view.showProgressActivating();
    }

}
