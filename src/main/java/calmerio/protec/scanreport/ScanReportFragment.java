/*
 * Shows a single scan report. On view creation it builds a presenter over a report repository and
 * loads the report named by the "report_id" argument, or else the latest one. The presenter calls
 * back into setReportData, which stores the report and asks for its threats, and then into
 * setThreatsData, which fills the list and draws the summary through displayData. Resolving
 * threats, singly through a dialog or in bulk through the ignore and delete buttons, goes back
 * through the presenter. The presenter then calls refreshData to reload the same report. mReport
 * holds the report last received and decides what displayData and refreshData do.
 */
package calmerio.protec.scanreport;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.adapters.ReportAdapter;
import calmerio.protec.avmain.AVMainFragment;
import calmerio.protec.data.ReportDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentScanReportBinding;
import calmerio.protec.dialogs.ResolveThreatDialog;
import calmerio.protec.model.ReportModel;
import calmerio.protec.model.ThreatModel;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.List;

public class ScanReportFragment extends BaseFragment implements ScanReportContract.View {

    private static final String TAG = ScanReportFragment.class.getSimpleName();

    /**
     * Rebuilt in every onCreateView and bound to this fragment as its view, so all repository
     * results come back through the View methods below.
     */
    private ScanReportPresenter mActionsListener;
    private FragmentScanReportBinding binding;

    /**
     * Only handed to the first adapter as its initial contents; later threat lists reach the
     * adapter through setThreatsList, not through this field.
     */
    private List<ThreatModel> mThreatList = new ArrayList<>(0);
    private ReportAdapter adapter;

    /**
     * Report last delivered by the presenter. It is null until the first load completes, or when
     * the repository delivers null. displayData and refreshData branch on it.
     */
    private ReportModel mReport;

    public ScanReportFragment() {

    }

    public static ScanReportFragment newInstance() {
        return new ScanReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mReport across configuration changes, which lets
        // onCreateView redraw from it instead of loading again.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handle window insets for edge-to-edge display
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Only the navigation-bar inset is read. For example, a 48px bar gives both button
            // containers 48px bottom padding while their other sides keep their padding. The
            // insets are returned unconsumed, and binding is null-checked because insets can
            // arrive after onDestroyView has cleared it.
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

            // Apply bottom padding to the buttons container to avoid system navigation bar
            if (binding != null && binding.ignoreDeleteButtons != null) {
                binding.ignoreDeleteButtons.setPadding(
                    binding.ignoreDeleteButtons.getPaddingLeft(),
                    binding.ignoreDeleteButtons.getPaddingTop(),
                    binding.ignoreDeleteButtons.getPaddingRight(),
                    systemBars.bottom
                );
                android.util.Log.d(TAG, "Applied bottom padding to ignore_delete_buttons: " + systemBars.bottom + "px");
            }

            // Apply bottom padding to the bottom buttons container
            if (binding != null && binding.bottomButtonContainer != null) {
                binding.bottomButtonContainer.setPadding(
                    binding.bottomButtonContainer.getPaddingLeft(),
                    binding.bottomButtonContainer.getPaddingTop(),
                    binding.bottomButtonContainer.getPaddingRight(),
                    systemBars.bottom
                );
                android.util.Log.d(TAG, "Applied bottom padding to bottom_button_container: " + systemBars.bottom + "px");
            }

            return insets;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentScanReportBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // A fresh repository and presenter are created with each view, and the presenter holds
        // this fragment for its callbacks.
        mActionsListener = new ScanReportPresenter(new ReportDataRepositoryImplementation(getActivity()), this);

        binding.threatsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);

        CustomDivider dividerItemDecoration = new CustomDivider(dividerDrawable);
        binding.threatsList.addItemDecoration(dividerItemDecoration);

        // Passing mReportItemListener makes a per-row resolve tap open ResolveThreatDialog.
        adapter = new ReportAdapter(getActivity(), mThreatList, mReportItemListener);
        binding.threatsList.setAdapter(adapter);

        // Data is fetched on a first creation, or when a recreated view has no retained report.
        // Otherwise the retained mReport is redrawn directly; for example, after a rotation with a
        // report loaded, displayData runs without any repository call.
        if (savedInstanceState == null || mReport == null) {

            // A missing argument and a stored -1 both read as -1, and both fall back to the latest
            // report.
            if (getArguments() != null && getArguments().getLong("report_id", -1) != -1) {
                mActionsListener.getReport(getArguments().getLong("report_id"));
            } else {
                mActionsListener.getLastReport();
            }
        } else {
            displayData();
        }

        setupListeners();

        return view;
    }

    private void setupListeners() {
        // Delete and ignore act on whatever rows the adapter reports as selected at click time.
        binding.deleteThreats.setOnClickListener(this::deleteSelectedThreats);
        binding.ignoreThreats.setOnClickListener(this::ignoreSelectedThreats);
        binding.backToMain.setOnClickListener(view -> goToLastReport());

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setNavigationSelectedItem(AVMainFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released with the view, which is why the inset listener checks it for
        // null.
        this.binding = null;
    }

    public interface ReportItemListener {

        void onThreatClick(ThreatModel clickedThreat);

        void onResolveThreatClick(ThreatModel selectedThreat, int yPos);

    }

    /**
     * Row callbacks from the adapter. A resolve tap opens a dialog placed at yPos; the chosen
     * action is stored on the threat and sent for resolution only when that dialog is dismissed.
     */
    ReportItemListener mReportItemListener = new ReportItemListener() {

        @Override
        public void onResolveThreatClick(ThreatModel selectedThreat, int yPos) {
            ResolveThreatDialog dialog = new ResolveThreatDialog(getActivity(), yPos, selectedThreat);
            dialog.setOnDismissListener(dialogInterface -> {
                // The dialog's selection is copied onto the threat before resolveItem, whose
                // completion ends in refreshData.
                selectedThreat.setAction(((ResolveThreatDialog)dialogInterface).getSelection());
                mActionsListener.resolveItem(selectedThreat);
            });
            dialog.show();
        }

        @Override
        public void onThreatClick(ThreatModel clickedThreat) {

        }

    };

    @Override
    public void showProgress() {
        // Progress is shown by rewriting the header texts at 15sp. In the outcomes with nothing
        // left to resolve, noIssuesFoundSetup later overwrites them at 25sp.
        Log.e(TAG, "showProgress");
        binding.textView4.setText("Preparing scan report, please wait");
        binding.textView5.setText("Scan report creating. . .");
        binding.textView4.setTextSize(15.0f);
    }

    @Override
    public void hideProgress() {
        Log.e(TAG, "hideProgress");
    }

    @Override
    public void setReportData(ReportModel report) {
        // The summary is not drawn here; it waits for the chained threat load. If report is null,
        // getId throws after mReport has been set to null, and the catch makes displayData show
        // the no-data message.
        Log.e(TAG, "setReportData");
        try {
            mReport = report;
            mActionsListener.getThreats(report.getId());
        } catch(Exception e) {
            displayData();
        }
    }

    @Override
    public void setThreatsData(List<ThreatModel> threats) {
        // displayData runs even when the list update throws, so the summary is redrawn after every
        // threat delivery.
        Log.e(TAG, "setThreatsData");
        try {
            adapter.setThreatsList(threats);
        } catch(Exception e) {
            e.printStackTrace();
        }

        displayData();
    }

    private void displayData() {
        // First hides all five result views, then reveals those for one outcome: no report, a
        // deleted report, a clean scan, or a scan with threats. The ignore and delete buttons
        // appear only while some threats remain unresolved. Any exception is caught and printed.
        Log.e(TAG, "displayData");
        try {
            binding.errorMessage.setVisibility(View.GONE);
            binding.lastPresent.setVisibility(View.GONE);
            binding.lastPresentNoIssues.setVisibility(View.GONE);
            binding.ignoreDeleteButtons.setVisibility(View.GONE);
            binding.backToMain.setVisibility(View.GONE);
            if (mReport == null) {
                binding.errorMessage.setVisibility(View.VISIBLE);
                binding.errorMessage.setText(R.string.no_data_available);
            } else {
                if (mReport.isDeleted()) {
                    binding.errorMessage.setVisibility(View.VISIBLE);
                    binding.errorMessage.setText(R.string.last_report_deleted);
                } else {
                    if (mReport.getThreatsFound() == 0) {
                        binding.lastPresentNoIssues.setVisibility(View.VISIBLE);
                        // The count is joined directly in front of the resource text, so any
                        // spacing has to come from the string resource.
                        String scanned = mReport.getFileCount() + getString(R.string.files_scanned);
                        binding.reportSecondLineNoIssues.setText(scanned);
                        noIssuesFoundSetup();
                        binding.backToMain.setVisibility(View.VISIBLE);
                    } else {
                        binding.lastPresent.setVisibility(View.VISIBLE);
                        binding.reportIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_issues_found));
                        String issuesFound = mReport.getThreatsFound() + getString(R.string.issues_found);
                        String scanned = mReport.getFileCount() + getString(R.string.files_scanned);
                        String youAreInDanger = this.getString(R.string.you_are_in_danger);
                        binding.reportFirstLine.setText(issuesFound);
                        binding.reportSecondLine.setText(scanned);
                        binding.reportThirdLine.setText(youAreInDanger);
                        // Unresolved count is threats found minus deleted plus ignored. For
                        // example, 5 found, 3 deleted and 2 ignored leaves 0, so the protected
                        // header and back button replace the action buttons. 5 found, 2 deleted
                        // and 1 ignored leaves 2, so the buttons stay.
                        if ((mReport.getThreatsFound() - (mReport.getThreatsDeleted() + mReport.getThreatsIgnored())) == 0) {
                            noIssuesFoundSetup();
                            binding.backToMain.setVisibility(View.VISIBLE);
                        } else {
                            binding.ignoreDeleteButtons.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void noIssuesFoundSetup() {
        // Replaces the progress header with the protected message at the larger 25sp size.
        binding.textView4.setText(R.string.no_issues_found);
        binding.textView5.setText(R.string.you_are_protected);
        binding.textView4.setTextSize(25.0f);
    }

    @Override
    public void refreshData() {
        Log.e(TAG, "refreshData");
        // Reloads the report shown, which need not be the latest one.
        if (mReport != null) {
            mActionsListener.getReport(mReport.getId());
        } else {
            mActionsListener.getLastReport();
        }
    }

    public void deleteSelectedThreats(View view) {
        // Marks each selected threat with the second entry of its possible actions, then sends the
        // whole selection, even if empty, in one bulk resolve.
        List<ThreatModel> selected = adapter.getSelected();
        for (ThreatModel model : selected) {
            model.setAction(model.getPossibleActions()[1]);
        }
        mActionsListener.resolveItems(selected);
    }

    public void ignoreSelectedThreats(View view) {
        // Same as delete, but uses the first entry of each threat's possible actions.
        List<ThreatModel> selected = adapter.getSelected();
        for (ThreatModel model : selected) {
            model.setAction(model.getPossibleActions()[0]);
        }
        mActionsListener.resolveItems(selected);
    }

    public void goToLastReport() {
        Log.e(TAG, "goToLastReport");
        ((MainActivity) getActivity()).getFragmentStack().presentFragment(AVMainFragment.newInstance(), "MainFragment", true, 1, 1);
        ((MainActivity) getActivity()).getFragmentStack().clearStackDownToHome();
    }

}
