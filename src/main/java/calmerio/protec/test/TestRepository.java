/*
 * Supplies fixed, hand-built data in place of a real application repository and answers every call
 * on the caller's thread. Only getApps and getApp produce data; both build new model objects on
 * each call and pass them straight to the callback. The remaining methods keep no state and change
 * nothing.
 */
package calmerio.protec.test;

import androidx.annotation.NonNull;

import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.ArrayList;
import java.util.List;

public class TestRepository implements ApplicationDataRepository {
    @Override
    public void getApps(@NonNull LoadedAppsCallback loadedAppsCallback) {
        // Four apps named Test name 1 to 4, each with a matching description, are added in that
        // order.
        List<ApplicationModel> appsList = new ArrayList<>();
        ApplicationModel app1 = new ApplicationModel();
        app1.setName("Test name 1");
        app1.setDescription("Test description 1");

        ApplicationModel app2 = new ApplicationModel();
        app2.setName("Test name 2");
        app2.setDescription("Test description 2");

        ApplicationModel app3 = new ApplicationModel();
        app3.setName("Test name 3");
        app3.setDescription("Test description 3");

        ApplicationModel app4 = new ApplicationModel();
        app4.setName("Test name 4");
        app4.setDescription("Test description 4");

        appsList.add(app1);
        appsList.add(app2);
        appsList.add(app3);
        appsList.add(app4);
        // The callback runs before getApps returns, so the caller has the list as soon as the call
        // ends.
        loadedAppsCallback.onAppsLoaded(appsList);
    }

    @Override
    public void getApp(@NonNull String appUid, @NonNull LoadedAppCallback loadedAppCallback) {
        ApplicationModel app1 = new ApplicationModel();
        app1.setName("Test detailed name 1");
        app1.setDescription("Test detailed description 1");
        List<SystemPermission> permissions = new ArrayList<>();
        SystemPermission appPermission1 = new SystemPermission();
        appPermission1.setName("Permission name 1");
        appPermission1.setDescription("Permission description 1");
        SystemPermission appPermission2 = new SystemPermission();
        appPermission2.setName("Permission name 2");
        appPermission2.setDescription("Permission description 2");
        permissions.add(appPermission1);
        permissions.add(appPermission2);
        app1.setPermissionsList(permissions);
        loadedAppCallback.onAppLoaded(app1);
    }

    /**
     * Neither this method nor getPermissions calls its callback, so a caller waiting for a reply
     * never receives one.
     */
    @Override
    public void getMainStatistics(@NonNull LoadedAppStatisticsCallback loadedAppCallback) {

    }

    @Override
    public void getPermissions(@NonNull final ApplicationDataRepository.LoadedPermissionsCallback loadedPermissionsCallback) {

    }

    @Override
    public List<ApplicationModel> getAppsSync() {
        // Returns null rather than an empty list, as getPermissionsSync does too, so callers must
        // check for null.
        return null;
    }

    @Override
    public List<SystemPermission> getPermissionsSync() {
        return null;
    }

    @Override
    public void saveApps(List<ApplicationModel> installedApps) {

    }

    @Override
    public void deleteAllApps() {

    }

    @Override
    public void deleteApp(String packageName) {

    }

    @Override
    public void setAppWhitelistedForCam(String appPackage, boolean isWhitelisted) {

    }

    @Override
    public void setAppWhitelistedForMic(String appPackage, boolean isWhitelisted) {

    }
}
