/*
 * Shows one past scan report from the history. newInstance stores only the report's id in the
 * "report_id" argument. onCreateView asks the presenter for that report, or for the latest one
 * when no id is present. setReportData fills the header with date, file count, scan type and issue
 * count, then requests the threats, and setThreatsData hands them to the history adapter. Progress
 * callbacks do nothing here, and refreshData reloads the latest report rather than the one shown.
 */
package calmerio.protec.scanreport;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.ReportHistoryAdapter;
import calmerio.protec.data.ReportDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentScanHistoryReportBinding;
import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;
import calmerio.protec.utilities.Utilities;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.List;

public class ScanReportHistoryFragment extends BaseFragment implements ScanReportContract.View {

    private static final String TAG = ScanReportHistoryFragment.class.getSimpleName();

    private ScanReportPresenter mActionsListener;
    private FragmentScanHistoryReportBinding binding;

    private ReportHistoryAdapter adapter;

    public ScanReportHistoryFragment() {

    }

    /**
     * report must be non-null; only its id survives, and the full report is read again from the
     * repository when the view is created.
     */
    public static ScanReportHistoryFragment newInstance(final ReportModel report) {
        Bundle args = new Bundle();
        args.putLong("report_id", report.getId());
        ScanReportHistoryFragment fragment = new ScanReportHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike ScanReportFragment, onCreateView here reloads from the arguments every time, so
        // retaining the instance does not skip a load.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentScanHistoryReportBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // The repository is built on the application context rather than the activity.
        mActionsListener = new ScanReportPresenter(new ReportDataRepositoryImplementation(PSApplication.getContext()), this);

        binding.threatsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);

        CustomDivider dividerItemDecoration = new CustomDivider(dividerDrawable);
        binding.threatsList.addItemDecoration(dividerItemDecoration);

        // Starts empty, with no row listener; contents arrive only through setThreatsData.
        adapter = new ReportHistoryAdapter(getActivity(), new ArrayList<>(0));
        binding.threatsList.setAdapter(adapter);

        if (getArguments() != null && getArguments().getLong("report_id", -1) != -1) {
            mActionsListener.getReport(getArguments().getLong("report_id"));
        } else {
            mActionsListener.getLastReport();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setNavigationSelectedItem(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached from the list before references are dropped. The null check
        // makes a second call do nothing.
        if (binding != null) {
            binding.threatsList.setAdapter(null);
            adapter = null;
            binding = null;
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setReportData(ReportModel report) {
        // Scan types 0 to 3 select a label; any other value leaves the prefix empty, so the third
        // line starts with the count. Only Resources.NotFoundException is caught, and when it
        // occurs the threat load at the end is skipped.
        try {
            String scanType = "";
            switch(report.getScanType()) {
                case 0:
                    scanType = getString(R.string.history_scheduled_scan);
                    break;
                case 1:
                    scanType = getString(R.string.history_on_demand_scan);
                    break;
                case 2:
                    scanType = getString(R.string.history_real_time_scan);
                    break;
                case 3:
                    scanType = getString(R.string.history_custom_scan);
                    break;
            }

            // Date and time both come from createdAt, joined by a single space.
            String dateTime = Utilities.getLocalDate(report.getCreatedAt()) + " " + Utilities.getLocalTime(report.getCreatedAt());
            binding.reportFirstLine.setText(dateTime);
            String scanned = report.getFileCount() + getString(R.string.files_scanned);
            binding.reportSecondLine.setText(scanned);
            // The scan label, count and resource text are joined with no separators. For example,
            // a type 1 report with 3 threats gives the on-demand label directly followed by 3 and
            // the issues_history text.
            String issuesFound = scanType + report.getThreatsFound() + getString(R.string.issues_history);
            binding.reportThirdLine.setText(issuesFound);

            // The icon depends only on whether any threats were found, not on how many remain
            // unresolved.
            if (report.getThreatsFound() > 0) {
                binding.reportIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_issues_found));
            } else {
                binding.reportIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_issues_no));
            }

            mActionsListener.getThreats(report.getId());
        } catch(Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setThreatsData(List<ThreatModel> threats) {
        adapter.setThreatsList(threats);
    }

    @Override
    public void refreshData() {
        mActionsListener.getLastReport();
    }

}
