/*
 * Shows past threats as read-only rows, each with the threat's name, description and the
 * description of the action taken. Rows have no selection and no click handling, so binding just
 * copies three strings from the ThreatModel at that position.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.databinding.ReportHistorySingleRowLayoutBinding;
import calmerio.protec.model.ThreatModel;

import java.util.List;

public class ReportHistoryAdapter extends RecyclerView.Adapter<ReportHistoryAdapter.MyViewHolder> {
    private static final String TAG = "ReportHistoryAdapter";

    private List<ThreatModel> threatsList;
    private Context context;

    public ReportHistoryAdapter(Context context, List<ThreatModel> threatsList) {
        this.threatsList = threatsList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReportHistorySingleRowLayoutBinding binding = ReportHistorySingleRowLayoutBinding.inflate(LayoutInflater.from(context), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ThreatModel threatModel = threatsList.get(position);

        holder.binding.threatTitle.setText(threatModel.getName());
        holder.binding.threatDescription.setText(threatModel.getDescription());
        // Each row shows this label without any check of the action; only ReportAdapter branches
        // on it.
        holder.binding.resolvedLabel.setText(threatModel.getActionDescription());
    }

    @Override
    public int getItemCount() {
        return threatsList.size();
    }

    public List<ThreatModel> getThreatsList() {
        return threatsList;
    }

    /**
     * The reference is swapped rather than copied, so later changes to the caller's list show up
     * here once the rows are bound again.
     */
    public void setThreatsList(List<ThreatModel> threatsList) {
        this.threatsList = threatsList;

        // Every row is refreshed, because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ReportHistorySingleRowLayoutBinding binding;

        public MyViewHolder(ReportHistorySingleRowLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
