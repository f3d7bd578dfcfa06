package calmerio.protec.uninstall;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface UninstallContract {

    interface View {

        void showProgress();

        void hideProgress();
    }

    interface UserActionsListener {

        /**
         * Removes this app from the active device administrators, if it is currently one.
         */
        void removeAppFromDeviceAdmin();
    }
}
