/*
 * Lists the threats found by a scan; unresolved threats get a checkbox and resolved ones get a
 * label with the action taken and a file icon. Selection is kept in each ThreatModel's selected
 * flag, not in the views, so getSelected can walk the list to collect what the user ticked. That
 * flag lives on the shared model objects, so any other holder of the same list sees the same
 * selection. setThreatsList copies new items into the existing list object instead of swapping the
 * reference.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.databinding.ReportSingleRowLayoutBinding;
import calmerio.protec.model.ThreatModel;
import calmerio.protec.scanreport.ScanReportFragment;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyViewHolder> {
    private static final String TAG = "ReportAdapter";

    private List<ThreatModel> threatsList;
    private final ScanReportFragment.ReportItemListener listener;
    private Context context;

    public ReportAdapter(Context context, List<ThreatModel> threatsList, ScanReportFragment.ReportItemListener listener) {
        this.threatsList = threatsList;
        this.listener = listener;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReportSingleRowLayoutBinding binding = ReportSingleRowLayoutBinding.inflate(LayoutInflater.from(context), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ThreatModel threatModel = threatsList.get(position);

        // Holders that are not recyclable are never reused for another position, so a checkbox and
        // its click listener cannot show up on a different threat.
        holder.setIsRecyclable(false);

        holder.binding.threatTitle.setText(threatModel.getName());
        holder.binding.threatDescription.setText(threatModel.getDescription());

        // action 5: threat still unresolved, let the user select it
        if(threatModel.getAction()==ThreatModel.USER_ACTION.NOTHING){
            holder.binding.resolvedLabel.setVisibility(View.INVISIBLE);
            holder.binding.fileIcon.setVisibility(View.GONE);
            holder.binding.checkBoxResolve.setVisibility(View.VISIBLE);
            // The checked state comes from the model, so binding the row again shows the current
            // selection.
            holder.binding.checkBoxResolve.setChecked(threatModel.isSelected());

            holder.binding.checkBoxResolve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles the CheckBox on its own, and this toggle keeps the model
                    // flag in step with it; for example, a click on an unselected threat sets both
                    // to true.
                    if(!threatModel.isSelected()){
                        threatModel.setSelected(true);
                    } else {
                        threatModel.setSelected(false);
                    }
                }
            });
        } else {
            // No checkbox is shown for a threat whose action is not NOTHING, so only unresolved
            // threats can be selected.
            holder.binding.checkBoxResolve.setVisibility(View.GONE);
            holder.binding.resolvedLabel.setVisibility(View.VISIBLE);
            holder.binding.resolvedLabel.setText(threatModel.getActionDescription());
            holder.binding.fileIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return threatsList.size();
    }

    public List<ThreatModel> getThreatsList() {
        return threatsList;
    }

    public void setThreatsList(List<ThreatModel> threatsList) {
        // The list given to the constructor is emptied and refilled in place, so every other
        // reference to that list sees the new contents.
        this.threatsList.clear();
        this.threatsList.addAll(threatsList);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list of the selected threats in display order, which is empty if nothing is
     * selected.
     */
    public List<ThreatModel> getSelected(){
        List<ThreatModel> list = new ArrayList<>();
        for(ThreatModel model : threatsList){
            if(model.isSelected()){
                list.add(model);
            }
        }
        return list;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ReportSingleRowLayoutBinding binding;

        public MyViewHolder(ReportSingleRowLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
