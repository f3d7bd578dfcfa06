/*
 * Groups two package-private interfaces. View receives loaded files and file trees, progress
 * changes, a list selection, saved alarm options and integer result codes. UserActionsListener
 * requests loading or saving of file trees, alarm options and files, and an engine update.
 */
package calmerio.protec.avmain;

import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;

import java.util.List;

public class StartContract {

    interface View {
        void loadedFileTreeCallback(FileTreeDataModel fileTreeDataModel);
        void showFiles(List<FileModel> fileList);
        void hideProgress();
        void showProgress();
        void hideUpdateProgress();
        void showUpdateProgress();
        void alarmsSetCallback(int result);
        void savedAlarmOptionsCallback(AlarmDataModel model);
        void setSelection(int position);
        void savedFileTreeCallback(int result);
    }

    /**
     * Every method returns void, so any result has to reach the screen another way, such as
     * through the View callbacks.
     */
    interface UserActionsListener {
        void getSelectedFileTree();
        void setAlarmsSet(AlarmDataModel model);
        void updateEngine();
        void getSavedAlarmOptions();
        void setSelectedFileTree(FileTreeDataModel fileTreeDataModel);
        void getFiles(FileModel folder);
    }

}
