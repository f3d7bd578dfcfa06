package calmerio.protec.appspermissiondetails;

import android.util.Log;

import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public class AppsPermissionDetailsPresenter implements AppsPermissionDetailsContract.UserActionsListener {

    private AppsPermissionDetailsContract.View view;
    private ApplicationDataRepository repository;


    public AppsPermissionDetailsPresenter(AppsPermissionDetailsContract.View view, ApplicationDataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void getApplicationListForSelectedPermission(SystemPermission selectedPermission) {
        // Shown and hidden at once: the list is read from the permission, or after a restart it
        // follows later from the repository.
        view.showProgress();
        view.hideProgress();
        // The view keeps its previous list when no permission is given.
        if (selectedPermission == null){
            Log.e(getClass().getSimpleName(), "PERMISSION IS NULL");
            return;
        }
        // The list comes from the permission object. One rebuilt from its name alone takes the
        // apps of the repository's permission of that name.
        if (selectedPermission.getApplicationModels() == null) {
            repository.getPermissions(new ApplicationDataRepository.LoadedPermissionsCallback() {
                @Override
                public void onPermissionsLoaded(List<SystemPermission> permissions) {
                    for (SystemPermission permission : permissions) {
                        if (permission.getName().equals(selectedPermission.getName())) {
                            selectedPermission.setApplicationModels(permission.getApplicationModels());
                            view.setApplicationListForSelectedPermission(permission.getApplicationModels());
                        }
                    }
                }

                @Override
                public void onDataNotAvailable() {
                }
            });
            return;
        }
        view.setApplicationListForSelectedPermission(selectedPermission.getApplicationModels());

    }
}
