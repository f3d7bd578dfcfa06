/*
 * Defines what a details screen for one application must show and how a package name starts its
 * loading.
 */
package calmerio.protec.privacydetailslist;

import calmerio.protec.model.ApplicationModel;

/**
 * The view shows progress and receives one loaded ApplicationModel, and the listener starts that
 * load from a package name.
 */
public interface PrivacyDetailsListContract {
    interface View {
        void showProgress();

        void hideProgress();

        void setApplicationModel(ApplicationModel model);
    }

    interface UserActionsListener {
        void getApplicationModel(String packageName);
    }
}
