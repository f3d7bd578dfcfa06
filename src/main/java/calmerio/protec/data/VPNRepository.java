/*
 * Declares the VPN data layer: account setup and credentials, preparing and stopping the VPN,
 * fetching server clusters, and looking up the public IP and country. Values such as country code,
 * country name, real IP and credentials are kept through preserve and getPreserved methods.
 * Results that depend on network or setup return through the nested callback interfaces, while
 * state checks are plain getters.
 */
package calmerio.protec.data;

import calmerio.protec.model.VPNCluster;
import calmerio.protec.vpn.VPNContract;

import java.util.List;

public interface VPNRepository {

    interface GetIPCallback {
        void onIPGot(String ip);
    }

    interface GetIpAndCountryCodeCallback {
        void onIpAndCountryCodeGot(String ip, String country, String remoteAddress);
    }

    interface ClustersFetchCallback {
        void onClustersGot(List<VPNCluster> clusters);
    }

    /**
     * Separates three outcomes: credentials received, an error reply, and a failed request.
     */
    interface UsernameAndPasswordCallback {
        void onUsernameAndPasswordGot(String username, String password);

        void onUsernameAndPasswordErrorReceived();

        void onFailed();
    }

    interface VPNPrepareCallback {
        void onVPNPrepared();
    }

    int getAccountSetupState();

    void prepareVPNAndSetup(VPNPrepareCallback callback);

    /**
     * Registers the presenter that the repository notifies about VPN state changes.
     */
    void setPresenterToNotify(VPNContract.UserActionsListener presenter);

    void stopVPN();

    void getIpAndCountryCode(GetIpAndCountryCodeCallback callback);

    void getIp(GetIPCallback callback);

    void setupAccount();

    void getUsernameAndPassword(UsernameAndPasswordCallback callback);

    void getClusterListAndRequestServices(ClustersFetchCallback callback);

    void getClusterList(ClustersFetchCallback callback);

    void setCluster(String newCluster);

    boolean isConnected();

    String getCurrentCluster();

    void preserveCountryCode(String countryCode);

    String getPreservedCountryCode();

    String getPreservedUsername();

    String getPreservedPassword();

    void preserveRealIp(String realIp);

    String getPreservedRealIp();

    void preserveCountryName(String country);

    String getPreservedCountryName();

    boolean isCredentialsReady();

    boolean isActivating();
}
