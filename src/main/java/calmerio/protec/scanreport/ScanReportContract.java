/*
 * Defines the two-way contract between a scan report screen and its presenter: the presenter takes
 * load and resolve requests, and pushes progress, report data and threat lists back to the view.
 */
package calmerio.protec.scanreport;

import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;

import java.util.List;

public interface ScanReportContract {

    interface View {

        void showProgress();

        void hideProgress();

        void setReportData(ReportModel report);

        void setThreatsData(List<ThreatModel> threats);

        void refreshData();

    }

    interface UserActionsListener {

        void getLastReport();

        void getReport(long id);

        void getThreats(long id);

        void resolveItem(ThreatModel threat);

        void resolveItems(List<ThreatModel> threats);

    }

}
