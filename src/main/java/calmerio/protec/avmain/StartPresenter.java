/*
 * Connects the start screen's view to ScanPreferencesRepository. Each repository action shows
 * progress first, then forwards the result to the view and hides progress inside the repository
 * callback. updateEngine instead posts work to Utilities.uiLooperThread, obtains a ready engine,
 * runs its update and reinitializes it. It sends the final hideUpdateProgress back through
 * Utilities.runOnUiThread.
 */
package calmerio.protec.avmain;

import calmerio.avengine.Engine;
import calmerio.avengine.IDownloadProgressReceiver;
import calmerio.protec.PSApplication;
import calmerio.protec.data.ScanPreferencesRepository;
import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.scanner.EngineInitHelper;
import calmerio.protec.utilities.Utilities;

import java.util.List;

public class StartPresenter implements StartContract.UserActionsListener {
    private static final String TAG = "StartPresenter";

    private StartContract.View view;
    private ScanPreferencesRepository repository;

    public StartPresenter(ScanPreferencesRepository repository, StartContract.View view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void setAlarmsSet(AlarmDataModel dataModel) {
        // Progress is hidden only inside the callback, so if the repository never calls back, the
        // progress indicator stays shown; every method below follows this pattern.
        view.showProgress();

        repository.saveTimeAndSetAlarms(dataModel, new ScanPreferencesRepository.AlarmsSetCallback() {
            @Override
            public void onAlarmsSet(int enabledForDays) {
                view.alarmsSetCallback(enabledForDays);
                view.hideProgress();
            }
        });
    }

    @Override
    public void getSavedAlarmOptions() {
        view.showProgress();

        repository.getAlarmState(new ScanPreferencesRepository.GetAlarmInfoCallback() {
            @Override
            public void onAlarmInfoLoaded(AlarmDataModel alarmDataModel) {
                view.savedAlarmOptionsCallback(alarmDataModel);
                view.hideProgress();
            }
        });
    }

    @Override
    public void updateEngine() {
        view.showUpdateProgress();

        Utilities.uiLooperThread.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The value 4000 is passed to getReadyEngine as its limit; a null result ends the
                // update after the progress is hidden.
                final Engine engine = EngineInitHelper.getReadyEngine(PSApplication.getContext(), 4000);
                if(engine == null){
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideUpdateProgress();
                        }
                    });
                    return;
                }

                engine.update(new IDownloadProgressReceiver() {
                    @Override
                    public void onCompleted(Exception exception) {
                        // The exception is not inspected, so the engine is reinitialized and the
                        // progress hidden whether or not the update succeeded.
                        engine.initialize(PSApplication.getContext());

                        Utilities.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.hideUpdateProgress();
                            }
                        });
                    }

                    @Override
                    public void onProgress(String downloadedFile, int currentProgress, int totalProgress) {

                    }
                });
            }
        });
    }

    @Override
    public void getFiles(FileModel directory) {
        view.showProgress();

        repository.getFiles(directory, new ScanPreferencesRepository.GetFilesListCallback() {
            @Override
            public void onFileListLoaded(List<FileModel> files) {
                view.showFiles(files);
                view.hideProgress();
            }
        });
    }

    @Override
    public void setSelectedFileTree(FileTreeDataModel dataModel) {
        view.showProgress();

        repository.saveSelectedFileTree(dataModel, new ScanPreferencesRepository.SaveTreeStateCallback() {
            @Override
            public void onFileTreeStateSaved(int selectedFiles) {
                view.savedFileTreeCallback(selectedFiles);
                view.hideProgress();
            }
        });
    }

    @Override
    public void getSelectedFileTree() {
        view.showProgress();

        repository.getSelectedFileTree(new ScanPreferencesRepository.GetTreeStateCallback() {
            @Override
            public void onFileTreeStateLoaded(FileTreeDataModel dataModel) {
                view.loadedFileTreeCallback(dataModel);
                view.hideProgress();
            }
        });
    }

}
