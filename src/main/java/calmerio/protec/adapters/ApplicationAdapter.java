/*
 * Shows a list of applications, each row with the app's icon and name, and passes a tap on a row's
 * button to the PrivacyListFragment listener along with that row's ApplicationModel.
 * onCreateViewHolder inflates each row through view binding, and onBindViewHolder fills it from
 * the current list. setAppsList swaps the whole list and asks RecyclerView to rebind everything.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.databinding.FragmentPrivacyListItemBinding;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.privacylist.PrivacyListFragment;

import java.util.List;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.ApplicationItemHolder> {
    /**
     * Receives the model of whichever row's button was tapped.
     */
    private PrivacyListFragment.PrivacyItemListener listener;
    private Context context;
    private List<ApplicationModel> applicationModels;

    public ApplicationAdapter(Context context, List<ApplicationModel> applicationModels, PrivacyListFragment.PrivacyItemListener privacyItemListener) {
        listener = privacyItemListener;
        this.context = context;
        this.applicationModels = applicationModels;
    }

    @Override
    public ApplicationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FragmentPrivacyListItemBinding fragmentPrivacyListItemBinding = FragmentPrivacyListItemBinding
                .inflate(LayoutInflater.from(context), parent, false);
        return new ApplicationItemHolder(fragmentPrivacyListItemBinding);
    }

    @Override
    public void onBindViewHolder(ApplicationItemHolder holder, int position) {
        // The click listener captures this final model, so a recycled holder reports the app it
        // was last bound to.
        final ApplicationModel applicationModel = applicationModels.get(position);
        holder.binding.appListIcon.setImageDrawable(applicationModel.getIcon());
        holder.binding.appListName.setText(applicationModel.getName());

        holder.binding.buttonApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAppClicked(applicationModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return applicationModels.size();
    }

    public void setAppsList(List<ApplicationModel> models) {
        // The list reference is kept as given, so later changes by the caller appear on the next
        // bind. notifyDataSetChanged redraws all rows without diffing.
        applicationModels = models;
        notifyDataSetChanged();
    }



    /**
     * Keeps the row's binding so onBindViewHolder reaches the icon, name and button without view
     * lookups.
     */
    static class ApplicationItemHolder extends RecyclerView.ViewHolder {
        FragmentPrivacyListItemBinding binding;
        public ApplicationItemHolder(FragmentPrivacyListItemBinding fragmentPrivacyListItemBinding) {
            super(fragmentPrivacyListItemBinding.getRoot());
            this.binding = fragmentPrivacyListItemBinding;
        }
    }


}
