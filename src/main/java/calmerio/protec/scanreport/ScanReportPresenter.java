/*
 * Mediates between a report repository and a scan report view. Each request shows progress, starts
 * a repository load or resolution with an anonymous callback, and in that callback hides progress
 * and delivers the result. Report loads feed setReportData and threat loads feed setThreatsData.
 * Both resolve paths end in view.refreshData, so the view decides which report to reload. The
 * presenter keeps no state beyond the repository and view given to its constructor.
 */
package calmerio.protec.scanreport;

import calmerio.protec.data.ReportDataRepository;
import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;

import java.util.List;

public class ScanReportPresenter implements ScanReportContract.UserActionsListener {

    private static final String TAG = ScanReportPresenter.class.getSimpleName();

    private final ReportDataRepository repository;
    private final ScanReportContract.View view;

    /**
     * Both references stay fixed for the presenter's lifetime, and the view receives every
     * callback.
     */
    public ScanReportPresenter(ReportDataRepository repository, ScanReportContract.View view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void getLastReport() {
        view.showProgress();
        repository.loadLastReport(new ReportDataRepository.LoadedReportCallback() {
            @Override
            public void onReportLoaded(ReportModel report) {
                view.hideProgress();
                view.setReportData(report);
            }
        });
    }

    @Override
    public void getReport(final long id) {
        view.showProgress();
        repository.loadReport(id, new ReportDataRepository.LoadedReportCallback() {
            @Override
            public void onReportLoaded(ReportModel report) {
                view.hideProgress();
                view.setReportData(report);
            }
        });
    }

    @Override
    public void getThreats(final long id) {
        view.showProgress();
        repository.loadThreats(id, new ReportDataRepository.LoadedThreatsCallback() {
            @Override
            public void onThreatsLoaded(List<ThreatModel> threats) {
                view.hideProgress();
                view.setThreatsData(threats);
            }
        });
    }

    @Override
    public void resolveItem(ThreatModel threat) {
        view.showProgress();
        repository.resolveSelectedItem(threat, new ReportDataRepository.ResolvedThreatsCallback() {
            @Override
            public void onThreatResolved(int unresolvedItems) {
                view.hideProgress();
                view.refreshData();
            }
        });
    }

    @Override
    public void resolveItems(List<ThreatModel> threats) {
        view.showProgress();
        repository.resolveSelectedItems(threats, new ReportDataRepository.ResolvedThreatsCallback() {
            @Override
            public void onThreatResolved(int unresolvedItems) {
                view.hideProgress();
                view.refreshData();
            }
        });
    }

}
