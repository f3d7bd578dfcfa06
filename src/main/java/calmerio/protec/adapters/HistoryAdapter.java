/*
 * Lists past scan reports with date, time, duration and issue count, plus a delete checkbox and a
 * clickable area; taps go to HistoryFragment.HistoryItemListener. Reports flagged deleted are
 * dropped both in the constructor and in setReports, so positions index the filtered list, not the
 * list the caller passed in.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.databinding.HistorySingleRowLayoutBinding;
import calmerio.protec.history.HistoryFragment;
import calmerio.protec.model.ReportModel;
import calmerio.protec.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryItemHolder>{

    static class HistoryItemHolder extends RecyclerView.ViewHolder{
        private final HistorySingleRowLayoutBinding binding;
        public HistoryItemHolder(HistorySingleRowLayoutBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final HistoryFragment.HistoryItemListener listener;
    private List<ReportModel> reports;
    private Context context;
    private static final String TAG = HistoryAdapter.class.getSimpleName();

    /**
     * Copies only the reports that are not deleted into a new list: five reports with two flagged
     * deleted give three rows. Later changes to the caller's list do not reach the adapter.
     */
    public HistoryAdapter(Context context, List<ReportModel> reports, HistoryFragment.HistoryItemListener listener){
        this.listener = listener;
        this.context = context;
        int size = reports.size();
        //remove deleted
        List<ReportModel> notDeletedReports = new ArrayList<>();
        for (int i=0;i<size;i++){
            if (!reports.get(i).isDeleted()){
                notDeletedReports.add(reports.get(i));
            }
        }
        this.reports = notDeletedReports;


    }

    @Override
    public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistorySingleRowLayoutBinding binding = HistorySingleRowLayoutBinding.inflate(LayoutInflater.from(context),parent, false);
        return new HistoryItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(HistoryItemHolder holder, final int position) {
        Log.i(TAG, "onBindViewHolder: ");
        final ReportModel reportModel = reports.get(position);
        // Date, time and duration text are all produced by Utilities formatters from the report's
        // fields.
        holder.binding.scanDate.setText(Utilities.getLocalDate(reportModel.getCreatedAt()));
        holder.binding.scanTime.setText(Utilities.getLocalTime(reportModel.getCreatedAt()));
        holder.binding.scanDuration.setText(Utilities.getReadableTime(reportModel.getScanDuration()));
        // Concatenating a string makes the count text; an int passed alone to setText would be
        // taken as a resource id.
        holder.binding.issues.setText(reportModel.getThreatsFound() + " ");
        holder.binding.checkBoxDelete.setChecked(reports.get(position).isSelected());
        holder.binding.checkBoxDelete.setTag(reports.get(position));
        holder.binding.checkBoxDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the model's flag rather than the checkbox state, and the
                // listener is told which way it flipped.
                if (!reportModel.isSelected()){
                    reportModel.setSelected(true);
                    listener.onSelectReportClick(reportModel);
                }else{
                    reportModel.setSelected(false);
                    listener.onDeselectReportClick(reportModel);
                }
            }
        });

        holder.binding.clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReportClick(reportModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * Returns the filtered list the rows are built from.
     */
    public List<ReportModel> getReports(){
        return reports;
    }

    /**
     * Applies the same filtering as the constructor, then redraws every row.
     */
    public void setReports(List<ReportModel> reports){
        int size = reports.size();
        //remove deleted
        List<ReportModel> notDeletedReports = new ArrayList<>();
        for (int i=0;i<size;i++){
            if (!reports.get(i).isDeleted()){
                notDeletedReports.add(reports.get(i));
            }
        }
        this.reports = notDeletedReports;
        notifyDataSetChanged();
    }

    /**
     * Uses the report's own id; RecyclerView consults this when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return reports.get(position).getId();
    }
}
