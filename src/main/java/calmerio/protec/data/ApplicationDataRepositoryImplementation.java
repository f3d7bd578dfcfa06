/*
 * Fronts two data sources, the database-backed AppsCacheDataSource and AppsDataSource, behind one
 * lazily created singleton. getApps and getPermissions run on Utilities.appLoaderLooperThread.
 * While the static mCacheIsDirty flag is false they read from the cache; otherwise they load from
 * AppsDataSource, rewrite the cache through refreshLocalDataSource and clear the flag. Results and
 * no-data signals are posted to the UI thread with Utilities.runOnUiThread. getMainStatistics
 * builds on getApps, getApp tries the cache before the source, and whitelist changes go to the
 * cache alone.
 */
package calmerio.protec.data;

import android.content.Context;
import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.model.AppStatistics;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;
import calmerio.protec.utilities.Utilities;

import java.util.List;

public class ApplicationDataRepositoryImplementation implements ApplicationDataRepository {

    private static ApplicationDataRepositoryImplementation REPO_INSTANCE;

    private static String TAG = "ApplicationDataRepositoryImplementation";
    Context context;
    private ApplicationDataRepository mAppsCacheDataSource;

    private ApplicationDataRepository mAppsDataSource;
    /**
     * Starts true, so the first getApps or getPermissions call goes to AppsDataSource. It is
     * volatile because it is cleared on the loader thread and is public to other classes.
     */
    public static volatile boolean mCacheIsDirty = true;
    public static volatile boolean mCachePermissionIsDirty = true;

    private ApplicationDataRepositoryImplementation(Context context) {// Prevent direct instantiation.
        this.mAppsCacheDataSource = AppsCacheDataSource.getInstance();
        this.mAppsDataSource = AppsDataSource.getInstance();
        this.context = context;
    }

    /**
     * Creates the instance on the first call, using the application Context from PSApplication.
     * After destroyInstance clears it, the next call builds a new instance.
     */
    public static ApplicationDataRepositoryImplementation getInstance() {
        if (REPO_INSTANCE == null) {
            Log.i(TAG, "create REPO_INSTANCE ");
            REPO_INSTANCE = new ApplicationDataRepositoryImplementation(PSApplication.getContext());
        }
        Log.i(TAG, "return REPO_INSTANCE");
        return REPO_INSTANCE;
    }

    public static void destroyInstance() {
        REPO_INSTANCE = null;
    }


    @Override
    public void getMainStatistics(final LoadedAppStatisticsCallback callback) {
        // Counting runs inside the getApps callback, which is posted to the UI thread, so
        // onStatisticsLoaded is called there too. Example: marks 0, 3, 3 and 5 give a total of 4,
        // safe 1 and high 2, and the app marked 5 appears only in the total.
        getApps(new LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationModel> apps) {
                int allCounter = 0;
                int safeCounter = 0;
                int lowCounter = 0;
                int mediumCounter = 0;
                int highCounter = 0;
                for (ApplicationModel model : apps) {
                    int mark = model.getMark();

                    switch (mark) {
                        case SAFE_CATEGORY:
                            safeCounter++;
                            break;
                        case LOW_RISK_CATEGORY:
                            lowCounter++;
                            break;
                        case MEDIUM_RISK_CATEGORY:
                            mediumCounter++;
                            break;
                        case HIGH_RISK_CATEGORY:
                            highCounter++;
                            break;
                    }
                    allCounter++;
                }
                callback.onStatisticsLoaded(new AppStatistics(allCounter ,
                        safeCounter, lowCounter, mediumCounter, highCounter));
            }

            // When no app data is available, the statistics callback receives nothing.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void getApps(final LoadedAppsCallback callback) {
        // All cache and source access happens on the loader thread; only the final callback moves
        // to the UI thread.
        Utilities.appLoaderLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {

                // Respond immediately with cache if available and not dirty
                if (!mCacheIsDirty) {
                    mAppsCacheDataSource.getApps(new LoadedAppsCallback() {
                        @Override
                        public void onAppsLoaded(final List<ApplicationModel> apps) {
                            Utilities.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onAppsLoaded(apps);
                                }
                            });
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // If the cache reports no data, this falls through to a full reload
                            // even though the flag marked the cache as clean.
                            loadAppsAndRefreshCache(callback);
                        }
                    });
                } else {
                    loadAppsAndRefreshCache(callback);
                }
            }
        });

    }

    @Override
    public void getPermissions(final LoadedPermissionsCallback callback) {
        // Uses the same mCacheIsDirty flag as getApps, because permissions are read back from the
        // cache that an apps reload rewrites.
        Utilities.appLoaderLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {

                // Respond immediately with cache if available and not dirty
                if (!mCacheIsDirty) {
                    mAppsCacheDataSource.getPermissions(new LoadedPermissionsCallback() {
                        @Override
                        public void onPermissionsLoaded(final List<SystemPermission> permissions) {
                            Utilities.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPermissionsLoaded(permissions);
                                }
                            });
                        }

                        @Override
                        public void onDataNotAvailable() {
                            // The permission overload of loadAppsAndRefreshCache reloads apps, not
                            // permissions, from the source.
                            loadAppsAndRefreshCache(callback);
                        }
                    });
                } else {
                    loadAppsAndRefreshCache(callback);
                }
            }
        });
    }

    @Override
    public List<ApplicationModel> getAppsSync() {
        return null;
    }

    @Override
    public List<SystemPermission> getPermissionsSync() {
        return null;
    }

    @Override
    public void saveApps(List<ApplicationModel> apps) {

    }


    /**
     * Unlike getApps, this does not post to the loader thread. The cache lookup and any fallback
     * to AppsDataSource run on the caller's thread, and the dirty flag is not consulted.
     */
    @Override
    public void getApp(final String packageName, final LoadedAppCallback callback) {

        // Load from cache if there
        mAppsCacheDataSource.getApp(packageName, new LoadedAppCallback() {
            @Override
            public void onAppLoaded(ApplicationModel app) {
                callback.onAppLoaded(app);
            }

            @Override
            public void onDataNotAvailable() {
                // fetch from real data
                mAppsDataSource.getApp(packageName, new LoadedAppCallback() {
                    @Override
                    public void onAppLoaded(ApplicationModel app) {
                        callback.onAppLoaded(app);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        callback.onDataNotAvailable();
                    }
                });
            }
        });

    }


    @Override
    public void deleteAllApps() {

    }

    @Override
    public void deleteApp(String packageName) {

    }


    /**
     * Rewrites the cache and clears the dirty flag before handing the list to the UI thread.
     * onDataNotAvailable is passed on to the UI thread as well.
     */
    private void loadAppsAndRefreshCache(final LoadedAppsCallback callback) {
        Log.e(TAG, "loadAppsAndRefreshCache: ");
        mAppsDataSource.getApps(new LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(final List<ApplicationModel> apps) {
                // The cache is rewritten before the list is posted, so a caller reacting to
                // onAppsLoaded already finds the new rows in the database.
                refreshLocalDataSource(apps);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(apps);
                    }
                });
            }

            @Override
            public void onDataNotAvailable() {
                Utilities.runOnUiThread(callback::onDataNotAvailable);
            }
        });
    }

    private void loadAppsAndRefreshCache(final LoadedPermissionsCallback callback) {
        Log.e(TAG, "loadAppsAndRefreshCache: ");
        mAppsDataSource.getApps(new LoadedAppsCallback() {
            @Override
            public void onAppsLoaded(final List<ApplicationModel> apps) {
                refreshLocalDataSource(apps);
                // Permissions are taken from the freshly saved cache rather than from
                // AppsDataSource, so they match the apps just written.
                final List<SystemPermission> permissions =
                        mAppsCacheDataSource.getPermissionsSync();
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPermissionsLoaded(permissions);
                    }
                });
            }

            @Override
            public void onDataNotAvailable() {
                Utilities.runOnUiThread(callback::onDataNotAvailable);
            }
        });
    }

    private void refreshLocalDataSource(List<ApplicationModel> apps) {
        // The flag is cleared only after saveApps returns, so a reader that sees it false finds
        // the rewritten rows. If saveApps throws, the flag stays set and the next request reloads.
        mAppsCacheDataSource.saveApps(apps);

        mCacheIsDirty = false;
    }

    @Override
    public void setAppWhitelistedForCam(final String appPackage, boolean isWhitelisted) {
        // Only the cache is updated, and mCacheIsDirty is left as it is.
        mAppsCacheDataSource.setAppWhitelistedForCam(appPackage, isWhitelisted);

    }

    @Override
    public void setAppWhitelistedForMic(final String appPackage, boolean isWhitelisted) {
        // Works like the camera variant, for the microphone whitelist.
        mAppsCacheDataSource.setAppWhitelistedForMic(appPackage, isWhitelisted);
    }
}
