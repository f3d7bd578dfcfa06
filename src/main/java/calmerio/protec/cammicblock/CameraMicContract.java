/*
 * Pairs the camera/microphone screen with its presenter: the presenter drives progress and list
 * display, and the view forwards whitelist and protection actions.
 */
package calmerio.protec.cammicblock;

import calmerio.protec.model.ApplicationModel;

import java.util.List;

public interface CameraMicContract {

    interface View {
        void showProgress();

        void hideProgress();

        void setAppList(List<ApplicationModel> applicationList);
    }

    interface UserActionsListener {
        void getApplicationList();

        void setAppWhitelistedForCam(String packageName, boolean isWhitelisted);

        void setAppWhitelistedForMic(String packageName, boolean isWhitelisted);

        void setActiveProtection(boolean on);
    }
}
