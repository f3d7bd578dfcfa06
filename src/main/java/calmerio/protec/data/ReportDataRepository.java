/*
 * Defines the asynchronous contract for reading scan reports and their threats, resolving threats
 * and deleting reports, with one single-method callback type for each kind of result.
 */
package calmerio.protec.data;

import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;

import java.util.List;

public interface ReportDataRepository {

    interface LoadedReportCallback {
        void onReportLoaded(ReportModel reportModel);
    }

    interface LoadedThreatsCallback {
        void onThreatsLoaded(List<ThreatModel> threatModels);
    }

    interface LoadedReportsCallback {
        void onReportsLoaded(List<ReportModel> reportModels);
    }

    /**
     * numberOfReports is the count of reports removed, as summed from the database helper.
     */
    interface ItemsDeletedCallback {
        void onItemsDeleted(int numberOfReports);
    }

    /**
     * In the implementation, resolveSelectedItems passes the number of threats that failed to
     * resolve, while resolveSelectedItem passes the threat's action value.
     */
    interface ResolvedThreatsCallback {
        void onThreatResolved(int notResolved);
    }

    void loadLastReport(LoadedReportCallback loadedReportCallback);

    void loadReport(long reportId, LoadedReportCallback loadedReportCallback);

    void loadThreats(long reportId, LoadedThreatsCallback loadedThreatsCallback);

    void resolveSelectedItem(ThreatModel threatModel, ResolvedThreatsCallback resolvedThreatCallback);

    void resolveSelectedItems(List<ThreatModel> selectedItems, final ResolvedThreatsCallback resolvedThreatsCallback);

    void loadReports(LoadedReportsCallback loadedReportsCallback);

    void deleteSelectedItems(List<ReportModel> selectedItems, ItemsDeletedCallback itemsDeletedCallback);

    /**
     * numberOfDays sets a cutoff that many days before today; reports older than it are removed.
     */
    void deleteItemsBefore(int numberOfDays, ItemsDeletedCallback itemsDeletedCallback);

    /**
     * Has no callback, so callers cannot tell when the reset has finished.
     */
    void resetIgnored();
}
