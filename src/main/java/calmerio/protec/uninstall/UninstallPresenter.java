/*
 * Revokes this app's device administrator status, building the admin component and the policy
 * service from the application context on each call. When the app is not an active administrator,
 * it only shows a long toast.
 */
package calmerio.protec.uninstall;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import calmerio.protec.PSApplication;
import calmerio.protec.devicemanager.PrivacyAdminReceiver;

/**
 * Listens to user actions from the UI ({@link UninstallFragment}), retrieves the data and updates the
 * UI as required.
 */
public class UninstallPresenter implements UninstallContract.UserActionsListener {

    @Override
    public void removeAppFromDeviceAdmin() {

        ComponentName devAdminReceiver = new ComponentName(PSApplication.getContext(), PrivacyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) PSApplication.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (dpm.isAdminActive(devAdminReceiver)) {

            // Removal may finish after this call returns, so an isAdminActive check made right
            // afterwards can still report the admin as active.
            dpm.removeActiveAdmin(devAdminReceiver);

        } else {

            Toast.makeText(PSApplication.getContext().getApplicationContext(), "App is not device administrator", Toast.LENGTH_LONG).show();
        }
    }
}
