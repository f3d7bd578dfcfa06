/*
 * Connects the history screen to the report repository: each user action shows progress, calls the
 * repository with a callback, and in that callback pushes the result to the view and hides
 * progress. The presenter holds no list state. Both deletion methods end in view.deletionFinished,
 * which the fragment uses to reload the list.
 */
package calmerio.protec.history;

import calmerio.protec.data.ReportDataRepository;
import calmerio.protec.model.ReportModel;

import java.util.List;

public class HistoryPresenter implements HistoryContract.UserActionsListener {

    private static final String TAG = HistoryPresenter.class.getSimpleName();

    private final ReportDataRepository repository;

    private final HistoryContract.View view;

    public HistoryPresenter(final ReportDataRepository repository,
                            final HistoryContract.View view) {

        this.repository = repository;
        this.view = view;
    }

    @Override
    public void getReports() {

        // Progress is shown before the load and hidden only in the callback, after the data has
        // been set.
        view.showProgress();

        repository.loadReports(new ReportDataRepository.LoadedReportsCallback() {
            @Override
            public void onReportsLoaded(List<ReportModel> reports) {

                view.setHistoryData(reports);
                view.hideProgress();
            }
        });
    }

    @Override
    public void deleteReports(List<ReportModel> reports) {
        view.showProgress();
        // The whole list goes to the repository; the deleted count it reports is passed on to the
        // view.
        repository.deleteSelectedItems(reports, new ReportDataRepository.ItemsDeletedCallback() {
            @Override
            public void onItemsDeleted(int deletedUnitsCount) {
                view.deletionFinished(deletedUnitsCount);
                view.hideProgress();
            }
        });
    }

    @Override
    public void deleteReportsBefore(int threshold) {
        view.showProgress();
        // threshold is a number of days. The view reloads its list in deletionFinished.
        repository.deleteItemsBefore(threshold, new ReportDataRepository.ItemsDeletedCallback() {
            @Override
            public void onItemsDeleted(int deletedUnitsCount) {
                view.deletionFinished(deletedUnitsCount);
                view.hideProgress();
            }
        });
    }
}
