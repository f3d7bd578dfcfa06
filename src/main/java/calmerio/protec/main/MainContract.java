/*
 * Defines the two sides of the home screen's view–presenter split: View receives progress and
 * app-statistics updates, and UserActionsListener receives the screen's navigation, browser,
 * statistics and active-protection requests.
 */
package calmerio.protec.main;

import android.content.Intent;

import calmerio.protec.model.AppStatistics;

public interface MainContract {
    interface View {
        void showProgress();

        void hideProgress();

        void setAppStatistics(AppStatistics appStatistics);
    }

    interface UserActionsListener {
        void openAntivirus();

        void openVPN();

        void openDarkWebScanner();

        void openDocumentScanner();

        void openPrivacyAdvisor();

        void openPermissions();

        void installOrOpenBrowser(Intent launchIntent);

        void getAppStatistics();

        void setActiveProtection(final boolean protection);
    }
}
