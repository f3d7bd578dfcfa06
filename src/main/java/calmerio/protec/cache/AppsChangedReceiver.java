/*
 * Responds to a broadcast by throwing away every cached view of the installed apps it can reach,
 * then refilling the static FileModel app list straight from the package manager. Both repository
 * dirty flags are set, the device data source is emptied, and FileModel.appsCache is replaced
 * before the scan starts. Until the scan ends, readers of that list see only the entries added so
 * far. Only packages without the system flag are added, each as a non-directory entry whose path
 * is the APK source directory.
 */
package calmerio.protec.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.data.AppsDataSource;
import calmerio.protec.model.FileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the installed-app cache whenever the app list changes, marks the repository's cached
 * data as stale and drops the device source's in-memory list.
 */
public class AppsChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "AppsChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive: apps changed");

        ApplicationDataRepositoryImplementation.mCacheIsDirty = true;
        ApplicationDataRepositoryImplementation.mCachePermissionIsDirty = true;
        AppsDataSource.getInstance().deleteAllApps();
        // A new list is assigned rather than the old one cleared, so any code still holding the
        // previous list keeps its old contents.
        FileModel.appsCache = new ArrayList<>();

        PackageManager packageManager = PSApplication.getContext().getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        // When no packages are returned, appsCache stays as the empty list set above.
        if (packages.size() > 0) {
            for (ApplicationInfo app : packages) {
                // FLAG_SYSTEM is a bit in app.flags, so a zero result after masking marks a
                // non-system app.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // A failure for one package, such as a label lookup error, skips only that
                    // package and the loop carries on.
                    try {
                        FileModel fileModel = new FileModel();
                        CharSequence label = packageManager.getApplicationLabel(app);
                        fileModel.setName(label.toString());
                        fileModel.setPath(app.sourceDir);
                        fileModel.setDirectory(false);
                        fileModel.setInstalledApk(true);
                        FileModel.appsCache.add(fileModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
