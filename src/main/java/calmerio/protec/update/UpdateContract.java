package calmerio.protec.update;

import java.util.Date;

/**
 * This is a Contract interface (from MVP pattern) used to define a
 * clear separation between the {@link UpdateFragment} (View) and {@link UpdatePresenter}.
 */
public interface UpdateContract {
    interface View {
        void setLatestAppVersion(int version);
        void setInstalledAppVersion(int version);
        void setDatabaseState(String dbVersion, Date date);
        void engineUpdatedCallback(boolean successfully);
        /**
         * The code says which load the indicator is for: the presenter passes 1 for engine and
         * database work and 2 for version lookups.
         */
        void showProgress(int code);
        void hideProgress(int code);
    }

    interface UserActionsListener {
        void getLatestAppVersion();
        void getInstalledAppVersion();
        void updateApp();
        void updateEngine();
        void getDatabaseState();
    }
}
