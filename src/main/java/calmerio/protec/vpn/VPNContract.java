/*
 * Defines the two sides of the VPN screen. View is a passive display that shows progress,
 * connection state, locations, IP addresses and elapsed time. UserActionsListener takes user
 * actions, such as starting, stopping and changing cluster. It also takes events from the
 * repository through its publish methods and turns them into View calls. VPNPresenter implements
 * the listener side.
 */
package calmerio.protec.vpn;

import calmerio.protec.model.VPNCluster;

import java.util.List;

public interface VPNContract {
    public interface View {
        void showProgressActivating();
        void showProgressDeactivating();
        void showProgressSetup();
        void unlockButtons();
        void lockButtons();
        void hideProgress();
        void setInteractionEnabled(boolean enabled);
        void setState(boolean success);
        /**
         * Sets the flag for the virtual (VPN) location; the real location has its own setter,
         * setRealLocationFlagForCountryCode.
         */
        void setFlagForCountryCode(String countryCode);
        void setClusters(List<VPNCluster> clusters);
        void unableToConnect();
        void removeAllLocations();
        void notRegistered();
        void vpnStoppedNoInternet();
        /**
         * Takes the virtual location's display name.
         */
        void setVirtualLocation(String locationName);
        void setVirtualLocationFlag();
        void setVirtualIP(String ip);
        void setRealIP(String ip);
        void setRealLocationFlagForCountryCode(String countryCode);
        void setRealLocation(String string);
        void setTimePassedString(String string);
    }
    public interface UserActionsListener {
        boolean isConnected();
        void getClusters();
        void startVPN();
        boolean isActivating();
        void getVirtualIp();
        void stopVPN();
        void setupAccountAndGetClusters();
        void getRealIp();
        void changeCluster(String cluster);
        String getCurrentCluster();
        void publishUnableToConnect();
        void publishNotRegistered();
        void publishVPNStoppedNoInternet();
        void publishConnected();
        void publishDisconnected();
        void publishReadyToConnect();
        /**
         * Takes raw elapsed seconds; the implementation formats them before calling
         * View.setTimePassedString.
         */
        void publishSecondsPassed(int seconds);
        void startConnecting();
    }
}
