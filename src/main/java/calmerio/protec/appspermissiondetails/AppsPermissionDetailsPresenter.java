package calmerio.protec.appspermissiondetails;

import android.util.Log;

import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.model.SystemPermission;

public class AppsPermissionDetailsPresenter implements AppsPermissionDetailsContract.UserActionsListener {

    private AppsPermissionDetailsContract.View view;
    private ApplicationDataRepository repository;


    public AppsPermissionDetailsPresenter(AppsPermissionDetailsContract.View view, ApplicationDataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void getApplicationListForSelectedPermission(SystemPermission selectedPermission) {
        // Shown and hidden at once, because the list is read synchronously from the permission.
        view.showProgress();
        view.hideProgress();
        // The view keeps its previous list when no permission is given.
        if (selectedPermission == null){
            Log.e(getClass().getSimpleName(), "PERMISSION IS NULL");
            return;
        }
        // The list comes from the permission object rather than from the repository.
        view.setApplicationListForSelectedPermission(selectedPermission.getApplicationModels());

    }
}
