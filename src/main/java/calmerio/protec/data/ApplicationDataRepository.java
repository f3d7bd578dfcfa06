/*
 * Defines the contract shared by the app-data repository and its cache. It covers asynchronous and
 * synchronous loaders for installed-app models and system permissions, single-app lookup, cache
 * maintenance, per-app camera and microphone whitelisting, and summary statistics. The integer
 * constants are the risk marks compared against ApplicationModel.getMark().
 */
package calmerio.protec.data;

import calmerio.protec.model.AppStatistics;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public interface ApplicationDataRepository {

    /**
     * In getMainStatistics every app counts toward the total, and only marks 0 to 3 have their own
     * counter, so ALL_CATEGORY is never matched there as a mark.
     */
    int ALL_CATEGORY = 4;
    int HIGH_RISK_CATEGORY = 3;
    int MEDIUM_RISK_CATEGORY = 2;
    int LOW_RISK_CATEGORY = 1;
    int SAFE_CATEGORY = 0;

    void getApps(LoadedAppsCallback callback);

    List<ApplicationModel> getAppsSync();

    void getPermissions(LoadedPermissionsCallback callback);

    List<SystemPermission> getPermissionsSync();

    void getApp(String packageName, LoadedAppCallback callback);

    void deleteAllApps();

    void deleteApp(String packageName);

    void saveApps(List<ApplicationModel> apps);

    void setAppWhitelistedForCam(final String appPackage, boolean isWhitelisted);

    void setAppWhitelistedForMic(final String appPackage, boolean isWhitelisted);

    void getMainStatistics(LoadedAppStatisticsCallback callback);

    interface LoadedAppsCallback {
        void onAppsLoaded(List<ApplicationModel> apps);

        void onDataNotAvailable();
    }

    interface LoadedPermissionsCallback {
        void onPermissionsLoaded(List<SystemPermission> permissions);

        void onDataNotAvailable();
    }

    interface LoadedAppCallback {
        void onAppLoaded(ApplicationModel app);

        void onDataNotAvailable();
    }

    interface LoadedAppStatisticsCallback {
        void onStatisticsLoaded(AppStatistics statistics);
    }


}
