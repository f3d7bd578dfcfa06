/*
 * Shows the apps that hold camera or microphone permissions and passes the user's whitelist and
 * protection choices on to the repositories. getApplicationList shows progress and asks the
 * application repository for every app through a callback. The callback filters, groups and sorts
 * the apps, hands the list to the view and hides progress. The whitelist setters forward straight
 * to the application repository. setActiveProtection goes through the scan preferences repository
 * and hides progress when that callback fires. The view is stored in the constructor and is used
 * from the callbacks, so it must still be usable whenever they run.
 */
package calmerio.protec.cammicblock;

import calmerio.protec.Constants;
import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.data.ScanPreferencesRepository;
import calmerio.protec.data.ScanPreferencesRepositoryImplementation;
import calmerio.protec.data.SystemApps;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CamMicPresenter implements CameraMicContract.UserActionsListener {

    private final ApplicationDataRepository repository;
    private final ScanPreferencesRepository scanPreferencesRepository;
    CameraMicContract.View view;

    public CamMicPresenter(CameraMicContract.View view) {
        this.view = view;
        repository = ApplicationDataRepositoryImplementation.getInstance();
        scanPreferencesRepository = ScanPreferencesRepositoryImplementation.getInstance();
    }

    @Override
    public void getApplicationList() {
        // Progress stays visible until one of the two callback methods runs.
        view.showProgress();
        // The view stays in progress state until the callback delivers the apps or reports none.
        repository.getApps(new ApplicationDataRepository.LoadedAppsCallback() {

            @Override
            public void onAppsLoaded(List<ApplicationModel> apps) {
                List<ApplicationModel> camOrMicApps = new ArrayList<>();
                List<ApplicationModel> cameraApps = new ArrayList<>();
                List<ApplicationModel> otherApps = new ArrayList<>();
                List<ApplicationModel> allApps = new ArrayList<>();

                for (ApplicationModel app : apps) {
                    for (SystemPermission sysPermission : app.getPermissionsList()) {
                        // The name is split on literal dots and only the last segment is compared,
                        // so "android.permission.CAMERA" yields "CAMERA". A name with no dots is
                        // compared whole.
                        String nameParts[] = sysPermission.getName().split("\\.");
                        // Once an app has been added, its remaining permissions are skipped, so an
                        // app holding both permissions appears only once.
                        if (!camOrMicApps.contains(app)) {
                            // The comparison ignores case and uses the enum constants' toString
                            // values.
                            if (nameParts[nameParts.length - 1].equalsIgnoreCase(Constants.DANGEROUS_PERMISSIONS.CAMERA.toString())
                                    || nameParts[nameParts.length - 1].equalsIgnoreCase(Constants.DANGEROUS_PERMISSIONS.RECORD_AUDIO.toString())) {
                                camOrMicApps.add(app);
                            }
                        }
                    }
                }

                for (ApplicationModel app : camOrMicApps) {
                    // Apps whose package name is in SystemApps.hashSet, or whose label contains
                    // "camera" in any case, form the first group. For example, "Open Camera" goes
                    // to cameraApps.
                    if (SystemApps.hashSet.contains(app.getPackageName()) || app.getName().toLowerCase().contains("camera")) {
                        cameraApps.add(app);
                    } else
                        otherApps.add(app);
                }

                // Each group is sorted by name, ignoring case.
                Collections.sort(cameraApps, new Comparator<ApplicationModel>() {
                    @Override
                    public int compare(ApplicationModel app1, ApplicationModel app2) {
                        return app1.getName().compareToIgnoreCase(app2.getName());
                    }
                });
                Collections.sort(otherApps, new Comparator<ApplicationModel>() {
                    @Override
                    public int compare(ApplicationModel app1, ApplicationModel app2) {
                        return app1.getName().compareToIgnoreCase(app2.getName());
                    }
                });
                // The camera group is appended before the rest, so [Zoom Camera, Chat] ends up as
                // [Zoom Camera, Chat] even though "Chat" sorts before "Zoom Camera".
                allApps.addAll(cameraApps);
                allApps.addAll(otherApps);
                view.setAppList(allApps);
                view.hideProgress();
            }

            @Override
            public void onDataNotAvailable() {
                // When no data is available, the view's current list is left untouched and only
                // the progress indicator is removed.
                view.hideProgress();
            }
        });

    }

    @Override
    public void setAppWhitelistedForCam(String packageName, boolean isWhitelisted) {
        repository.setAppWhitelistedForCam(packageName, isWhitelisted);
    }

    @Override
    public void setAppWhitelistedForMic(String packageName, boolean isWhitelisted) {
        repository.setAppWhitelistedForMic(packageName, isWhitelisted);
    }

    @Override
    public void setActiveProtection(boolean value) {
        view.showProgress();
        // The result flag is ignored; progress is hidden whether or not the setting was stored.
        scanPreferencesRepository.setActiveProtection(value, new ScanPreferencesRepository.SettingsOptionCallback() {
            @Override
            public void onSettingsOptionSet(boolean result) {
                view.hideProgress();
            }
        });
    }
}
