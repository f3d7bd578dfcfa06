/*
 * Carries settings actions from the view to the scan preferences repository and hands results
 * back. Each repository-backed action calls showProgress first and hideProgress from the
 * repository's callback. As a result, the view's progress calls stay paired only if the repository
 * invokes that callback. getSettingsState is the one read path, and resetting ignored items uses a
 * separate report data repository instead of the injected one.
 */
package calmerio.protec.settings;

import android.util.Log;

import calmerio.protec.PSApplication;
import calmerio.protec.data.ReportDataRepositoryImplementation;
import calmerio.protec.data.ScanPreferencesRepository;
import calmerio.protec.model.SettingsState;

/**
 * Listens to user actions from the UI ({@link SettingsFragment}), retrieves the data and updates the
 * UI as required.
 */
public class SettingsPresenter implements SettingsContract.UserActionsListener {

    private static final String TAG = "SettingsPresenter";

    private final ScanPreferencesRepository repository;

    private final SettingsContract.View view;

    public SettingsPresenter(ScanPreferencesRepository repository, SettingsContract.View view) {

        this.repository = repository;
        this.view = view;
    }

    @Override
    public void getSettingsState() {

        Log.i("MOJ_DEBUG","|SettingsPresenter| getSettingState. ");
        view.showProgress();

        repository.getSettingsState(new ScanPreferencesRepository.GetSettingsStateCallback() {
            @Override
            public void onSettingsOptionsLoaded(SettingsState settingsState) {

                // The state reaches the view before hideProgress, so the dropdown is already
                // updated when progress ends.
                view.setSavedSettingsState(settingsState);
                Log.i("MOJ_DEBUG","|SettingsPresenter| getSettingState. " + settingsState);
                view.hideProgress();
            }
        });
    }

    @Override
    public void setScanAppBehavior(boolean openNewAppFlag) {

        view.showProgress();

        repository.setScanAppBehavior(openNewAppFlag,
                new ScanPreferencesRepository.SettingsOptionCallback() {

                    @Override
                    public void onSettingsOptionSet(boolean result) {

                        // The boolean result is not inspected; progress is hidden whether or not
                        // the option was set.
                        view.hideProgress();
                    }
                });
    }

    @Override
    public void setActiveProtection(boolean behavior) {

        view.showProgress();
        Log.i("MOJ_DEBUG", "|SettingsPresenter| setActiveProtection enabled");

        repository.setActiveProtection(behavior, new ScanPreferencesRepository.SettingsOptionCallback() {
            @Override
            public void onSettingsOptionSet(boolean result) {

                view.hideProgress();
            }
        });
    }

    @Override
    public void setAutomaticUpdate(int position) {
        view.showProgress();
        // The dropdown position is passed through unchanged as the stored update period.
        repository.setAutomaticUpdate(position, new ScanPreferencesRepository.AuOptionCallback() {
            @Override
            public void onSettingsOptionSet(int result) {
                view.hideProgress();
            }
        });
    }

    @Override
    public void resetIgnored() {

        view.showProgress();
        // A new repository is built on the application context for each reset, and hideProgress
        // follows as soon as resetIgnored returns rather than from a callback.
        new ReportDataRepositoryImplementation(PSApplication.getContext()).resetIgnored();
        view.hideProgress();
    }
}
