/*
 * Splits a pager screen into a controller side that loads and saves state, lists folders and
 * changes pages, and a view side that adds controller access, back handling and refresh on top of
 * StartContract.View.
 */
package calmerio.protec.avmain;

import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.model.MainPagerModel;

public interface PagerContract {

    interface UserActionsListener {
        void getSelectedFileTree();

        /**
         * FileAndFolderScanFragment passes its whole model here, both the folder stack and the
         * selection.
         */
        void setSelectedFileTree(FileTreeDataModel selection);

        void getSavedAlarmOptions();

        void setAlarmsSet(AlarmDataModel alarmDataModel);

        void setPage(int pageId);

        void getFiles(FileModel folder);

        MainPagerModel getState();

        void updateEngine();

        void toggleService();
    }

    interface View extends StartContract.View {
        UserActionsListener getPagerController();

        void setPagerController(UserActionsListener controller);

        /**
         * True means the view handled back navigation itself.
         */
        boolean moveUp();

        void refresh(MainPagerModel newModel);
    }
}
