package com.jalmelor.pwfvpnsdk;

import android.content.Intent;

import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationType;
import com.jalmelor.pwfvpnsdk.services.pojo.SetService;

import java.util.List;
import java.util.Set;

/**
 * Contract of the SDK facade. Most calls return void, so their results are not available from the
 * call itself.
 */
public interface IPwfAPIService {
    void setupUserAccount(String login, String password);

    void setupUserAccount(String login, String newPassword, String deviceName);

    void setupUserAccountWithEncryptedPassword(String login, String encryptedPassword);

    void setupUserAccountWithEncryptedPassword(String login, String encryptedPassword, String deviceName);

    /**
     * The cluster list goes to clustersCallback instead of being returned.
     */
    void getClustersList(ClustersCallback clustersCallback);

    void getUsageSessionsForLastNDays(int days);

    void getServicesList();

    void setServicesSettings(List<SetService> setServices);

    void registerStatusCallback(IPwfStatusCallback callback);

    void unregisterStatusCallback(IPwfStatusCallback callback);

    Intent prepareVPNService();

    void vpnActivate(Set<String> categoryOrServiceIDsSet);

    void vpnDeactivate();

    /**
     * Set auto-activated categories or services set with types {@link AutoActivationType}
     *
     * @param type CATEGORY or SERVICE
     * @param idSet Set of categoryIDs or SetServiceIDs
     */
    void setAutoActivatedServices(AutoActivationType type, Set<String> idSet);

    /**
     * Get a set of auto-activated categories or services.
     *
     * @param type CATEGORY or SERVICE
     * @return Set of categoryIDs or SetServiceIDs
     */
    Set<String> getAutoActivatedServices(AutoActivationType type);

    void setCurrentCluster(String clusterName);

    String getCurrentCluster();

    String getStoredServerName();

    String getDeviceID();

    /**
     * The arrays are index-aligned, as in the Android permission result callback: grantResults[i]
     * is the outcome for permissions[i].
     */
    void notifyAboutPermissionsGrantResults(String[] permissions, int[] grantResults);

    List<String> getNonGrantedPermissions();
}
