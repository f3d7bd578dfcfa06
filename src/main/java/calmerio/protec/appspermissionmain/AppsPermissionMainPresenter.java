/*
 * Loads the permission list from the repository for one view, with a progress indicator shown from
 * the request until either callback arrives. On success the indicator is hidden before the list is
 * handed to the view. When no data is available only the indicator is hidden, and the view keeps
 * whatever list it already shows.
 */
package calmerio.protec.appspermissionmain;

import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public class AppsPermissionMainPresenter implements AppsPermissionMainContract.UserActionsListener {

    private AppsPermissionMainContract.View view;
    private ApplicationDataRepository repository;

    public AppsPermissionMainPresenter(AppsPermissionMainContract.View view, ApplicationDataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void getPermissionList() {

        // Both onPermissionsLoaded and onDataNotAvailable hide the progress indicator.
        view.showProgress();

        repository.getPermissions(new ApplicationDataRepository.LoadedPermissionsCallback() {
            @Override
            public void onPermissionsLoaded(List<SystemPermission> systemPermissionList) {
                view.hideProgress();
                view.setPermissionList(systemPermissionList);
            }

            @Override
            public void onDataNotAvailable() {
                view.hideProgress();
            }

        });

    }

}
