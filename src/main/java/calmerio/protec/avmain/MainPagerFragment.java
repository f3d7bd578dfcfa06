/*
 * Base fragment for pager pages: it holds the controller and implements PagerContract.View with
 * empty defaults, so a page overrides only the callbacks it uses. moveUp returning false tells the
 * caller that back navigation was not handled. The instance is retained across configuration
 * changes, so the controller reference survives them.
 */
package calmerio.protec.avmain;

import android.os.Bundle;

import calmerio.protec.BaseFragment;
import calmerio.protec.model.AlarmDataModel;
import calmerio.protec.model.FileModel;
import calmerio.protec.model.FileTreeDataModel;
import calmerio.protec.model.MainPagerModel;

import java.util.List;

public class MainPagerFragment extends BaseFragment implements PagerContract.View {
    private static final String TAG = "MainPagerFragment";
    /**
     * Null until setPagerController is called; subclasses reach it through getPagerController.
     */
    private PagerContract.UserActionsListener controller;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This retains the fragment instance during a configuration change
        setRetainInstance(true);
    }

    public void setPagerController(PagerContract.UserActionsListener pagerController) {
        controller = pagerController;
    }

    public PagerContract.UserActionsListener getPagerController() {
        return controller;
    }

    public void setSelection(int pos) {
    }

    @Override
    public boolean moveUp() {
        return false;
    }

    public void refresh(MainPagerModel newModel) {
    }

    @Override
    public void showFiles(List<FileModel> files) {
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void loadedFileTreeCallback(FileTreeDataModel mModel) {
        
    }

    @Override
    public void showUpdateProgress() {

    }

    @Override
    public void hideUpdateProgress() {

    }

    @Override
    public void savedFileTreeCallback(int selectionId) {
        
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void alarmsSetCallback(int selectionId) {
        
    }

    @Override
    public void savedAlarmOptionsCallback(AlarmDataModel alarmDataModel) {
        
    }
}
