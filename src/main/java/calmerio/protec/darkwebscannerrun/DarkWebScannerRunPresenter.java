/*
 * Starts email and password scans on the shared repository singleton and reports the results back
 * to the view. A flag is set true before each scan starts and false once the callback has run, and
 * the view reads it through isScanRunning.
 */
package calmerio.protec.darkwebscannerrun;

import calmerio.protec.data.DarkWebScannerRepository;
import calmerio.protec.data.DarkWebScannerRepositoryImplementation;
import calmerio.protec.model.EmailCheckResponse;

import java.util.List;

public class DarkWebScannerRunPresenter implements DarkWebScannerRunContract.UserActionsListener {

    private static final String TAG = "DarkWebScannerPresenter";

    private DarkWebScannerRunContract.View view;

    private DarkWebScannerRepository repository;

    /**
     * True from the moment a scan starts until its callback has notified the view.
     */
    private boolean scanRunning;

    public DarkWebScannerRunPresenter(DarkWebScannerRunContract.View view) {
        this.view = view;
        this.repository = DarkWebScannerRepositoryImplementation.getInstance();
    }

    @Override
    public void getEmailScanResults(String email) {
        scanRunning = true;
        repository.scanForEmail(email, new DarkWebScannerRepository.ScanForEmailCallback() {
            @Override
            public void onFinished(List<EmailCheckResponse.Breach> breachModels) {
                // The breach list is not passed on; the view is only told that the scan finished.
                view.showEmailScanResults();
                // Cleared only after the view has been notified, so a check made during that
                // notification still sees a running scan.
                scanRunning = false;
            }
        });
    }

    @Override
    public void getPasswordScanResults(String password) {
        scanRunning = true;
        repository.scanForPassword(password, new DarkWebScannerRepository.ScanForPasswordCallback() {
            @Override
            public void onFinished(long timesPasswordUsed) {
                view.showPasswordScanResults(timesPasswordUsed);
                // Cleared after the password count has been handed to the view, the same order as
                // for email scans.
                scanRunning = false;
            }
        });
    }

    @Override
    public boolean isScanRunning() {
        return scanRunning;
    }
}
