/*
 * Serves app and permission data straight from the ApplicationsDatabaseHelper singleton, as the
 * cache tier used by ApplicationDataRepositoryImplementation. Each call runs synchronously on the
 * caller's thread and invokes its callback before returning. saveApps replaces the stored app rows
 * wholesale, and the whitelist setters pass a package name and flag on to the helper.
 */
package calmerio.protec.data;

import android.content.Context;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.database.ApplicationsDatabaseHelper;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public class AppsCacheDataSource implements ApplicationDataRepository {

    private static AppsCacheDataSource REPO_INSTANCE;


    private static String TAG = "AppsCacheDataSource";
    private final Context context;

    private AppsCacheDataSource(Context context) {// Prevent direct instantiation.
        this.context = context;
    }

    /**
     * Created lazily with PSApplication's Context. The database itself is reached through the
     * helper's own singleton.
     */
    public static AppsCacheDataSource getInstance() {
        if (REPO_INSTANCE == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            REPO_INSTANCE = new AppsCacheDataSource(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return REPO_INSTANCE;
    }


    @Override
    public void getApps(LoadedAppsCallback callback) {

        // onDataNotAvailable is never called here; even an empty table reaches onAppsLoaded as
        // whatever list the helper returns.
        List<ApplicationModel> list = ApplicationsDatabaseHelper.getInstance().getApps();
        callback.onAppsLoaded(list);

    }

    @Override
    public void getPermissions(LoadedPermissionsCallback callback) {
        List<SystemPermission> list =
                ApplicationsDatabaseHelper.getInstance().getAllPermissions();
        callback.onPermissionsLoaded(list);

    }

    @Override
    public List<ApplicationModel> getAppsSync() {
        return ApplicationsDatabaseHelper.getInstance().getApps();

    }

    @Override
    public List<SystemPermission> getPermissionsSync() {
        return ApplicationsDatabaseHelper.getInstance().getAllPermissions();
    }

    @Override
    public void getApp(String packageName, LoadedAppCallback callback) {

        // The helper's result is passed on as is, so a package that is not stored still reaches
        // onAppLoaded with whatever the helper returns.
        callback.onAppLoaded(ApplicationsDatabaseHelper.getInstance().getApp(packageName));
    }

    @Override
    public void deleteAllApps() {
        ApplicationsDatabaseHelper.getInstance().deleteAllApps();
    }

    @Override
    public void deleteApp(String packageName) {

    }

    @Override
    public void saveApps(final List<ApplicationModel> apps) {

        // The two prepare steps run while the previous rows still exist, before deleteAllApps
        // clears them.
        ApplicationsDatabaseHelper.getInstance().prepareWhitelistForCam();
        ApplicationsDatabaseHelper.getInstance().prepareWhitelistForMic();
        ApplicationsDatabaseHelper.getInstance().deleteAllApps();

        // Each model is inserted one at a time. An empty list leaves the table empty, and a null
        // list throws NullPointerException after the old rows are already deleted.
        for (ApplicationModel app : apps) {
            ApplicationsDatabaseHelper.getInstance().insertApp(app);
        }

    }


    public void setAppWhitelistedForCam(final String appPackage, boolean isWhitelisted) {
        ApplicationsDatabaseHelper.getInstance().setWhitelistedForCam(appPackage, isWhitelisted);
    }

    public void setAppWhitelistedForMic(final String appPackage, boolean isWhitelisted) {
        ApplicationsDatabaseHelper.getInstance().setWhitelistedForMic(appPackage, isWhitelisted);
    }

    @Override
    public void getMainStatistics(LoadedAppStatisticsCallback callback) {

    }
}
