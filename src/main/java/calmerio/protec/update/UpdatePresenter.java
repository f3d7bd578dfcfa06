/*
 * Passes the fragment's user actions to the repository and hands each asynchronous result back to
 * the View. Version requests show progress with code 2, and database and engine requests with code
 * 1. Each loaded callback gives its value to the view before hiding that code. The presenter holds
 * no state besides the repository and the view.
 */
package calmerio.protec.update;

import calmerio.protec.data.ScanPreferencesRepository;

import java.util.Date;

/**
 * Handling UI events in the {@link UpdateFragment}
 */
public class UpdatePresenter implements UpdateContract.UserActionsListener {

    private final ScanPreferencesRepository repository;
    private final UpdateContract.View view;

    public UpdatePresenter(ScanPreferencesRepository repository, UpdateContract.View view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void getLatestAppVersion() {
        view.showProgress(2);
        repository.getLatestAppVersion(new ScanPreferencesRepository.AppVersionCallback() {
            @Override
            public void onAppVersionLoaded(int version) {
                view.setLatestAppVersion(version);
                view.hideProgress(2);
            }
        });
    }

    @Override
    public void getInstalledAppVersion() {
        view.showProgress(2);
        repository.getInstalledAppVersion(new ScanPreferencesRepository.AppVersionCallback() {
            @Override
            public void onAppVersionLoaded(int version) {
                view.setInstalledAppVersion(version);
                view.hideProgress(2);
            }
        });
    }

    @Override
    public void updateApp() {
        // Shows no progress and gets no callback.
        repository.updateApp();
    }

    @Override
    public void updateEngine() {
        // Nothing here hides the progress. The fragment answers engineUpdatedCallback by calling
        // getDatabaseState, whose callback hides code 1.
        view.showProgress(1);
        repository.updateEngine(new ScanPreferencesRepository.EngineUpdateCallback() {
            @Override
            public void onEngineUpdated(boolean hadUpdated) {
                view.engineUpdatedCallback(hadUpdated);
            }
        });
    }

    @Override
    public void getDatabaseState() {
        view.showProgress(1);
        repository.getEngineState(new ScanPreferencesRepository.EngineStateCallback() {
            @Override
            public void onEngineStateLoaded(String engineVersion, Date updatedDate) {
                view.setDatabaseState(engineVersion, updatedDate);
                view.hideProgress(1);
            }
        });
    }
}
