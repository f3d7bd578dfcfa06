/*
 * Pairs the permission app-list screen with its presenter: the presenter receives a permission and
 * hands the matching applications to the view, which also has progress hooks.
 */
package calmerio.protec.appspermissiondetails;

import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public interface AppsPermissionDetailsContract {
    interface View
    {
        void showProgress();
        void hideProgress();

        void setApplicationListForSelectedPermission(List<ApplicationModel> applicationList);
    }

    interface UserActionsListener
    {
        void getApplicationListForSelectedPermission(SystemPermission selectedPermission);
    }
}
