/*
 * Declares both sides of the settings screen: the View receives the saved SettingsState and
 * progress signals, and the UserActionsListener takes each setting change and the request for the
 * current state.
 */
package calmerio.protec.settings;

import calmerio.protec.model.SettingsState;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface SettingsContract {

    interface View {

        void setSavedSettingsState(SettingsState settingsState);

        void showProgress();

        void hideProgress();
    }

    interface UserActionsListener {

        void getSettingsState();

        void setScanAppBehavior(boolean behavior);

        void setActiveProtection(boolean behavior);

        void setAutomaticUpdate(int position);

        void resetIgnored();
    }
}
