/*
 * Defines the two sides of the history screen: UserActionsListener takes requests to load or
 * delete reports, and View receives loaded reports, deletion results and progress changes.
 */
package calmerio.protec.history;

import calmerio.protec.model.ReportModel;

import java.util.List;

public interface HistoryContract {

    interface UserActionsListener {

        void getReports();

        void deleteReports(List<ReportModel> reports);

        void deleteReportsBefore(int threshold);
    }

    interface View {

        void setHistoryData(List<ReportModel> reports);

        void refreshData();

        void deletionFinished(int unitsDeleted);

        void showProgress();

        void hideProgress();
    }
}
