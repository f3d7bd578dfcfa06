/*
 * Loads one application from the repository and regroups its permissions into titled sections
 * before handing it to the view. getApplicationModel shows progress and asks the repository by
 * package name. On success it rewrites the model's permission list, hides progress and passes the
 * same model to the view; on failure it only hides progress. The regrouped list holds a danger
 * header (level -2) with the level 1 permissions, then a normal header (level -1) with the level 0
 * permissions. A header is dropped when its section is empty, and permissions at any other level
 * are left out.
 */
package calmerio.protec.privacydetailslist;

import android.util.Log;

import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDetailsListPresenter implements PrivacyDetailsListContract.UserActionsListener {
    private static final String TAG = PrivacyDetailsListPresenter.class.getSimpleName();
    private PrivacyDetailsListContract.View view;
    private ApplicationDataRepository repository;

    public PrivacyDetailsListPresenter(PrivacyDetailsListContract.View view, ApplicationDataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void getApplicationModel(String packageName) {
        view.showProgress();
        repository.getApp(packageName, new ApplicationDataRepository.LoadedAppCallback() {
            @Override
            public void onAppLoaded(ApplicationModel application) {
                // This must run before setApplicationModel, because it replaces the list on the
                // same model object that the view then reads.
                managePermissionList(application);
                view.hideProgress();
                view.setApplicationModel(application);
            }

            @Override
            public void onDataNotAvailable() {
                view.hideProgress();
            }
        });
    }

    /**
     * Example: two level 1 and three level 0 permissions give [-2, d1, d2, -1, n1, n2, n3], and
     * each header is a bare SystemPermission with only its level set.
     */
    private void managePermissionList(ApplicationModel application) {
        List<SystemPermission> permissionsList = new ArrayList<>();
        SystemPermission dangerPermission = new SystemPermission();
        dangerPermission.setLevel(-2); // -2 -> danger permission title
        permissionsList.add(dangerPermission);
        for (SystemPermission p : application.getPermissionsList()) {
            if (p.getLevel() == 1) {
                Log.e(TAG, "setPermissionsList: danger - " + p.getName());
                permissionsList.add(p);
            }
        }
        int dangerPermissionNumber;
        // Only the danger header is present, so the section is emptied. In both branches
        // dangerPermissionNumber becomes the index where the normal header will sit: 0 here, or 3
        // when there are two danger entries.
        if (permissionsList.size() == 1) {
            permissionsList.clear();
            dangerPermissionNumber = 0;
        } else {
            dangerPermissionNumber = permissionsList.size();
        }
        SystemPermission normalPermission = new SystemPermission();
        normalPermission.setLevel(-1); // -1 -> normal permission title
        permissionsList.add(normalPermission);
        for (SystemPermission p : application.getPermissionsList()) {
            if (p.getLevel() == 0) {
                Log.e(TAG, "setPermissionsList: normal - " + p.getName());
                permissionsList.add(p);
            }
        }
        // Only the normal header was added after the danger part. With two danger entries and no
        // normal ones, [-2, d1, d2, -1] has size 4 = 3 + 1 and index 3 is removed. With no
        // permissions at all, [-1] is removed and the list ends up empty.
        if (permissionsList.size() == dangerPermissionNumber + 1) { // remove normal permission title
            permissionsList.remove(dangerPermissionNumber);
        }
        application.setPermissionsList(permissionsList);
    }
}
