/*
 * Defines the two sides of the permission list screen: a view that shows progress and a permission
 * list, and a listener that asks for that list.
 */
package calmerio.protec.appspermissionmain;

import calmerio.protec.model.SystemPermission;

import java.util.List;

public interface AppsPermissionMainContract {

    interface View {

        void showProgress();

        void hideProgress();

        void setPermissionList(List<SystemPermission> systemPermissionList);

    }

    interface UserActionsListener {

        void getPermissionList();

    }

}
