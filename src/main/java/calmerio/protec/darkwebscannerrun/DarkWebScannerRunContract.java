/*
 * Defines the calls between the scan-running screen and its presenter: the view starts email or
 * password scans and the presenter reports results back.
 */
package calmerio.protec.darkwebscannerrun;

public interface DarkWebScannerRunContract {

    interface View {

        void showEmailScanResults();

        void showPasswordScanResults(long timesPasswordUsed);

        void showProgress();

        void hideProgress();
    }

    interface UserActionsListener {

        void getEmailScanResults(String email);

        void getPasswordScanResults(String password);

        /**
         * Lets the view avoid starting a second scan while one is still in progress.
         */
        boolean isScanRunning();
    }
}
