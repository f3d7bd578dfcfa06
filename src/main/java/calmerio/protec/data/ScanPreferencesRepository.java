package calmerio.protec.data;

import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.model.SettingsState;

import java.util.Date;
import java.util.List;

/**
 * Settings, alarms, file tree selection, and engine and app versions. Every operation except
 * updateApp reports through a single-method callback.
 */
public interface ScanPreferencesRepository {

    interface AlarmsSetCallback {
        void onAlarmsSet(int alarmsArmed);
    }

    interface GetAlarmInfoCallback {
        void onAlarmInfoLoaded(AlarmDataModel alarmDataModel);
    }

    interface GetFilesListCallback {
        void onFileListLoaded(List<FileModel> fileModelList);
    }

    /**
     * selectedTree comes back as an int, while saving takes a FileTreeDataModel.
     */
    interface SaveTreeStateCallback {
        void onFileTreeStateSaved(int selectedTree);
    }

    interface GetTreeStateCallback {
        void onFileTreeStateLoaded(FileTreeDataModel selectedFileTree);
    }

    interface SettingsOptionCallback {
        void onSettingsOptionSet(boolean isChecked);
    }

    interface GetSettingsStateCallback {
        void onSettingsOptionsLoaded(SettingsState settingsState);
    }

    /**
     * Reports the selected automatic update mode as an int, unlike SettingsOptionCallback, which
     * carries a boolean.
     */
    interface AuOptionCallback {
        void onSettingsOptionSet(int selectedMode);
    }

    /**
     * Hands back the engine version together with its update date in one call.
     */
    interface EngineStateCallback {
        void onEngineStateLoaded(String version, Date updateDate);
    }

    interface EngineUpdateCallback {
        void onEngineUpdated(boolean isSuccessful);
    }

    /**
     * Shared by getInstalledAppVersion and getLatestAppVersion, so both versions arrive as ints
     * that can be compared directly.
     */
    interface AppVersionCallback {
        void onAppVersionLoaded(int appVersion);
    }

    /**
     * Saves the alarm time and sets the alarms.
     *
     * @param alarmDataModel   containing info about hour of alarm ringing.
     * @param alarmsSetCallback returns the data when task is finished.
     */
    void saveTimeAndSetAlarms(AlarmDataModel alarmDataModel, AlarmsSetCallback alarmsSetCallback);

    /**
     * Loads the alarm info.
     *
     * @param getAlarmInfoCallback works when alarm info is loaded.
     */
    void getAlarmState(GetAlarmInfoCallback getAlarmInfoCallback);

    /**
     * Load folders and files contained in the specified directory ("file").
     *
     * @param file         is the file/directory which is opening.
     * @param getFilesListCallback to provide files and directories.
     */
    void getFiles(FileModel file, GetFilesListCallback getFilesListCallback);

    /**
     * Saves the selected file tree.
     *
     * @param selectedFileTree    is the selected tree.
     * @param saveTreeStateCallback is returned when task is completed.
     */
    void saveSelectedFileTree(FileTreeDataModel selectedFileTree, SaveTreeStateCallback saveTreeStateCallback);

    /**
     * Loads the last saved selected file tree.
     *
     * @param getTreeStateCallback is the returning instance of task completion.
     */
    void getSelectedFileTree(GetTreeStateCallback getTreeStateCallback);

    /**
     * Load the state of the settings options.
     *
     * @param getSettingsStateCallback for providing settings states.
     */
    void getSettingsState(final GetSettingsStateCallback getSettingsStateCallback);

    /**
     * Save new state of the active protection.
     *
     * @param isChecked          is the state to be saved.
     * @param settingsOptionCallback is returned when task is completed.
     */
    void setActiveProtection(boolean isChecked, SettingsOptionCallback settingsOptionCallback);

    /**
     * Save new state of the scan app behavior option.
     *
     * @param isChecked          is the state to be saved.
     * @param settingsOptionCallback is returned when task is completed.
     */
    void setScanAppBehavior(boolean isChecked, SettingsOptionCallback settingsOptionCallback);

    /**
     * Save new state of the automatic update option.
     *
     * @param selectedMode      shows the state of automatic update mode.
     * @param auOptionCallback is returned when task is completed.
     */
    void setAutomaticUpdate(int selectedMode, AuOptionCallback auOptionCallback);

    /**
     * Loads state of the Engine.
     *
     * @param engineStateCallback is returned when task is completed.
     */
    void getEngineState(EngineStateCallback engineStateCallback);

    /**
     * Tries to update the Engine.
     *
     * @param engineUpdateCallback is returned when task is completed.
     */
    void updateEngine(EngineUpdateCallback engineUpdateCallback);

    /**
     * Updates the application.
     */
    void updateApp();

    /**
     * Loads installed version of application.
     *
     * @param appVersionCallback is returned when task is completed.
     */
    void getInstalledAppVersion(AppVersionCallback appVersionCallback);

    /**
     * Loads the latest version of the application.
     *
     * @param appVersionCallback is returned when task is completed.
     */
    void getLatestAppVersion(AppVersionCallback appVersionCallback);
}
