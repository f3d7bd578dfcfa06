/*
 * Defines what an application list screen must show and how a category selects the apps to load.
 */
package calmerio.protec.privacylist;

import calmerio.protec.model.ApplicationModel;

import java.util.List;

/**
 * The view shows progress and receives a list of applications, and the listener requests that list
 * by an integer category.
 */
public interface PrivacyListContract {
    interface View {
        void showProgress();

        void hideProgress();

        void setAppList(List<ApplicationModel> appList);
    }

    interface UserActionsListener {
        void getApplicationList(int type);
    }
}
