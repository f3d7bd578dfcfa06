/*
 * Shows the saved scan reports in a list, lets the user select and delete them, and applies a
 * stored age limit that removes older reports. The fragment builds the list, its adapter and a
 * HistoryPresenter in onCreateView, and the presenter answers through the HistoryContract.View
 * methods. onResume either reloads the list or first deletes old reports, and each deletion ends
 * in deletionFinished, which clears the select-all box and reloads. Selection state lives on each
 * ReportModel and is kept in step with the select-all checkbox through the item listener and
 * checkItems.
 */
package calmerio.protec.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.HistoryAdapter;
import calmerio.protec.data.ReportDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentHistoryBinding;
import calmerio.protec.dialogs.HistoryOptionsDialog;
import calmerio.protec.model.ReportModel;
import calmerio.protec.scanreport.ScanReportHistoryFragment;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements HistoryContract.View,
        HistoryOptionsDialog.HistoryOptionDialogListener {

    private static final String TAG = HistoryFragment.class.getSimpleName();

    private FragmentHistoryBinding binding;

    /**
     * Created anew in each onCreateView; the click lambdas read this field only when a click
     * happens, so they use the current presenter.
     */
    private HistoryPresenter mActionsListener;

    private HistoryAdapter adapter;

    public boolean checked;

    /**
     * Set by checkItems and cleared by onDeselectReportClick; it decides whether unchecking
     * select-all also deselects every report.
     */
    private boolean selectedAll;

    LinearLayout deleteSelected;
    LinearLayout changeHistoryOptions;
    CheckBox checkBoxSelectAll;

    RecyclerView mReportsList;

    /**
     * Receives item events from HistoryAdapter; opening a report pushes ScanReportHistoryFragment
     * through MainActivity's fragment stack.
     */
    HistoryItemListener mHistoryItemListener = new HistoryItemListener() {
        @Override
        public void onReportClick(ReportModel clickedReport) {
            ((MainActivity)getActivity()).getFragmentStack().presentFragmentAnimate(ScanReportHistoryFragment.newInstance(clickedReport));
        }

        @Override
        public void onSelectReportClick(ReportModel selectedReport) {
            Log.i("MOJ_DEBUG: ", "|HistoryFragment| onSelectReportClik. clicked");
            List<ReportModel> reports = adapter.getReports();
            // Counts selected reports and ticks select-all once all are selected; with 3 reports
            // all selected, the count reaches 3 on the last pass. An empty list never ticks it.
            // Ticking the box fires checkItems(true) through the checkbox listener.
            int counter = 0;
            for (int x = 0; x < reports.size(); x++) {
                if (reports.get(x).isSelected())
                    counter++;
                if (counter == reports.size())
                    checkBoxSelectAll.setChecked(true);
            }
        }

        @Override
        public void onDeselectReportClick(ReportModel selectedReport) {
            // Clearing selectedAll before unchecking makes the resulting checkItems(false) call
            // leave the other reports selected.
            if (selectedAll) {
                selectedAll = false;

                checkBoxSelectAll.setChecked(false);
            }
        }
    };

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes rather than recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        binding = FragmentHistoryBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();


        initializeFields();
        setOnClickListeners();

        // Built after the click listeners are set, which works because their lambdas read
        // mActionsListener only when clicked.
        mActionsListener = new HistoryPresenter(new ReportDataRepositoryImplementation(PSApplication.getContext()), this);

        binding.reportsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        CustomDivider dividerItemDecoration = new CustomDivider(dividerDrawable);
        binding.reportsList.addItemDecoration(dividerItemDecoration);

        // The adapter starts empty; reports arrive later through setHistoryData once onResume asks
        // the presenter.
        adapter = new HistoryAdapter(getActivity(), new ArrayList<ReportModel>(0), mHistoryItemListener);
        binding.reportsList.setAdapter(adapter);

        // Fires on user taps and on every setChecked call in this class, including those from the
        // item listener and deletionFinished.
        binding.checkBoxSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkItems(isChecked);
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Pads the bottom button container by the navigation bar height while keeping its other
        // padding. The insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (binding != null && binding.bottomButtonContainer != null) {
                // Get the NAVIGATION_BARS insets
                Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                // Apply padding to the bottom button container to avoid navigation bar overlap
                binding.bottomButtonContainer.setPadding(
                        binding.bottomButtonContainer.getPaddingLeft(),
                        binding.bottomButtonContainer.getPaddingTop(),
                        binding.bottomButtonContainer.getPaddingRight(),
                        navBars.bottom
                );
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + navBars.bottom + "px");
            }
            return insets;
        });
    }

    private void setOnClickListeners() {
        // Passes the adapter's whole list, with each ReportModel's selected flag, to the
        // presenter.
        binding.deleteHistory.setOnClickListener(view -> mActionsListener.deleteReports(adapter.getReports()));
        binding.changeHistory.setOnClickListener(view -> openSelectDialog());

        // This listener replaces the one set just above, since a view holds a single click
        // listener; both open the history options dialog.
        binding.changeHistory.setOnClickListener(view -> {
            HistoryOptionsDialog dialog = new HistoryOptionsDialog(getActivity(), this);
            dialog.setOnDismissListener(d -> {

            });
            dialog.show();
        });

    }

    private void initializeFields() {
        checkBoxSelectAll = binding.checkBoxSelectAll;
        mReportsList = binding.reportsList;
        deleteSelected = binding.deleteHistory;
        changeHistoryOptions = binding.changeHistory;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).setNavigationSelectedItem(2);

        // -1 means no option was stored, so the list is only loaded; otherwise older reports are
        // deleted first, for example a stored 6 gives 7 days, and deletionFinished then reloads
        // the list.
        int selectedDays = getHistoryOption();
        // The option is a dropdown position: position 0 is 1 day.
        if (selectedDays > -1)
            mActionsListener.deleteReportsBefore(selectedDays + 1);
        else
            mActionsListener.getReports();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Clean up binding
        binding = null;
        
        // Clear adapter and remove from RecyclerView to prevent memory leaks
        if (mReportsList != null) {
            // mReportsList still points at the destroyed view's RecyclerView, so detaching the
            // adapter drops that RecyclerView's hold on it.
            mReportsList.setAdapter(null);
        }
        // Later presenter callbacks see a null adapter; setHistoryData and checkItems check for
        // it.
        adapter = null;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setHistoryData(List<ReportModel> reports) {
        // Guards against a callback that arrives after onDestroyView has cleared the adapter.
        if (adapter != null) {
            adapter.setReports(reports);
        }
    }

    @Override
    public void refreshData() {
        // Only refreshes the RecyclerView's drawable state; the list data is not reloaded.
        mReportsList.refreshDrawableState();
    }

    @Override
    public void deletionFinished(int unitsDeleted) {
        // Unchecking fires checkItems(false), which deselects every report when selectedAll is
        // set, before the list is reloaded from the repository.
        checkBoxSelectAll.setChecked(false);
        mActionsListener.getReports();
    }

    public void deleteSelected(View view) {
        // Does the same as the delete button's click listener.
        mActionsListener.deleteReports(adapter.getReports());
    }

    public void openSelectDialog() {
        HistoryOptionsDialog dialog = new HistoryOptionsDialog(getActivity(), this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    @Override
    public void setHistoryOption(int option) {
        // Uses the same preferences file and key as getHistoryOption. commit writes synchronously,
        // so the value is stored before the deletion begins.
        SharedPreferences prefs = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("current_history_option", option);
        editor.commit();
        // A stored -1 turns off automatic deletion, and no reload is triggered here.
        if (option > -1)
            mActionsListener.deleteReportsBefore(option + 1);
    }

    @Override
    public int getHistoryOption() {
        // Returns -1 when nothing has been stored yet.
        int option = -1;
        SharedPreferences prefs = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        option = prefs.getInt("current_history_option", -1);
        return option;
    }

    public void checkItems(boolean isChecked) {
        // Unchecking clears all selections only when selectedAll is set; notifyDataSetChanged then
        // redraws every row with its new selected state.
        if (adapter != null) {
            List<ReportModel> reports = adapter.getReports();
            if (isChecked) {
                for (int x = 0; x < reports.size(); x++) {
                    reports.get(x).setSelected(true);
                }
            } else {
                if (selectedAll) {
                    for (int x = 0; x < reports.size(); x++) {
                        reports.get(x).setSelected(false);
                    }
                }
            }

            selectedAll = true;
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Callbacks handed to HistoryAdapter for a tap on a report and for selecting or deselecting
     * it.
     */
    public interface HistoryItemListener {

        void onReportClick(ReportModel clickedReport);

        void onSelectReportClick(ReportModel selectedReport);

        void onDeselectReportClick(ReportModel selectedReport);

    }
}
