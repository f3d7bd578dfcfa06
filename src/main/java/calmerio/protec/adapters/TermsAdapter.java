/*
 * Manages a list of search terms in which four built-in presets come first, followed by terms the
 * user added. The constructor inserts the presets at the front of the caller's list, so that list
 * also grows by four. A row counts as a preset when its index is below presetsStates.size(), so
 * that list is expected to hold one state per preset. Preset rows show a checkbox and user rows
 * show a delete button. Changes go out through TermListener: preset toggles carry the absolute
 * position, and removals carry the index within the user terms.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;

import java.util.ArrayList;
import java.util.List;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermsViewHolder> {

    private List<String> termsList;
    private List<Boolean> presetsStates;

    private TermListener listener;

    private Context context;

    public TermsAdapter(Context context,
                        List<String> termsList,
                        List<Boolean> presetsStates,
                        TermListener listener) {
        this.context = context;
        this.termsList = termsList;
        this.presetsStates = presetsStates;
        this.listener = listener;

        // The presets are prepended to the list held in termsList, so all user terms move back
        // four positions.
        appendPresets(termsList);
    }

    @Override
    public TermsViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.document_scanner_settings_item, viewGroup, false);
        return new TermsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TermsViewHolder holder, int position) {
        String term = termsList.get(position);
        holder.term.setText(term);

        // preset items
        if (position < presetsStates.size()) {
            holder.closeButton.setVisibility(View.INVISIBLE);
            holder.presetCheckbox.setVisibility(View.VISIBLE);
            // On a recycled holder the listener from the previous bind is still attached when
            // setChecked runs.
            holder.presetCheckbox.setChecked(presetsStates.get(position));
            holder.presetCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only for a touch by the user, so the setChecked call
                    // during binding is not reported as a change.
                    if (buttonView.isPressed() && listener != null) {
                        listener.onPresetChanged(position, isChecked);
                    }
                }
            });
        } else { // user added items
            holder.presetCheckbox.setVisibility(View.INVISIBLE);
            holder.closeButton.setVisibility(View.VISIBLE);

            holder.closeButton.setOnClickListener(view -> {
                // The guard skips a remove whose stored position falls past the current end of the
                // list.
                if (position >= termsList.size()) {
                    return;
                }

                termsList.remove(position);
                // Removing the row and then notifying the range after it makes the later rows bind
                // again with their new positions.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount());

                if (listener != null) {
                    // Subtracting the preset count gives the index among user terms; for example,
                    // with 4 presets, absolute position 6 is reported as 2.
                    listener.onTermRemoved(position - presetsStates.size());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return termsList.size();
    }

    public void addTerm(String termToAdd) {
        termsList.add(termToAdd);
        // The new term goes at the end, so its index is the new size minus one.
        notifyItemInserted(termsList.size() - 1);
    }

    private void appendPresets(List<String> terms) {
        List<String> presets = new ArrayList<>();
        presets.add(context.getString(R.string.financial_institutions));
        presets.add(context.getString(R.string.credit_cards));
        presets.add(context.getString(R.string.social_security_number));
        presets.add(context.getString(R.string.passwords));

        // addAll at index 0 keeps this order: financial institutions, credit cards, social
        // security number, passwords at positions 0 to 3.
        terms.addAll(0, presets);
    }

    static class TermsViewHolder extends RecyclerView.ViewHolder {
        private TextView term;
        private ImageView closeButton;
        private CheckBox presetCheckbox;

        public TermsViewHolder(View itemView) {
            super(itemView);

            term = itemView.findViewById(R.id.term);
            closeButton = itemView.findViewById(R.id.delete_button);
            presetCheckbox = itemView.findViewById(R.id.preset_check_box);
        }
    }

    /**
     * Gets notified when the user changes a preset checkbox or deletes a term they added.
     */
    public interface TermListener {
        void onPresetChanged(int position, boolean isActive);
        void onTermRemoved(int position);
    }
}
