/*
 * Lists system permissions with section header rows mixed in. onBindViewHolder picks the row style
 * from SystemPermission.getLevel(): -1 draws a normal-permissions header, -2 a
 * dangerous-permissions header, and any other level a clickable permission row with icon, name and
 * the number of apps holding it. Holders are recycled between both kinds of row, so every branch
 * resets each property the others change: text size, alignment, max lines, colours, background,
 * visibility and click listener. Taps on permission rows go to the AppsPermissionMainFragment
 * listener, and setSystemPermissions replaces the list and redraws all rows.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;
import calmerio.protec.appspermissionmain.AppsPermissionMainFragment;
import calmerio.protec.databinding.FragmentAppsPermissionsMainListItemBinding;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public class AppsPermissionAdapter extends RecyclerView.Adapter<AppsPermissionAdapter.AppsPermissionItemHolder> {
    private Context context;
    private List<SystemPermission> systemPermissions;
    private AppsPermissionMainFragment.AppsPermissionItemListener listener;

    public AppsPermissionAdapter(Context context, List<SystemPermission> systemPermissions, AppsPermissionMainFragment.AppsPermissionItemListener listener) {
        this.context = context;
        this.systemPermissions = systemPermissions;
        this.listener = listener;
    }

    @Override
    public AppsPermissionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FragmentAppsPermissionsMainListItemBinding fragmentAppsPermissionsMainListItemBinding = FragmentAppsPermissionsMainListItemBinding
                .inflate(LayoutInflater.from(context), parent, false);
        return new AppsPermissionItemHolder(fragmentAppsPermissionsMainListItemBinding);
    }

    @Override
    public void onBindViewHolder(AppsPermissionItemHolder holder, int position) {
        final SystemPermission systemPermission = systemPermissions.get(position);

        // Level -1 marks a header row, not a real permission. It gets a drawable background and no
        // icon, count, arrow or click.
        if (systemPermission.getLevel() == -1) {
            String normalText = context.getResources().getString(R.string.normal_permissions);
            holder.binding.permissionListName.setMaxLines(3);
            // The leading line break and trailing newline, together with three max lines, give the
            // header extra vertical room inside the same layout used for permission rows.
            holder.binding.permissionListName.setText("\r\n" + normalText + '\n');
            holder.binding.permissionListName.setTextSize(18);
            holder.binding.permissionListName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            holder.binding.permissionListIcon.setVisibility(View.GONE);
            holder.binding.permissionListBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.fragment_main_button_bg));
            holder.binding.permissionListName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

            holder.binding.appsCount.setVisibility(View.GONE);
            holder.binding.arowIcon.setVisibility(View.GONE);
            // Clearing the listener matters because a holder reused from a permission row would
            // otherwise still fire for its old permission.
            holder.binding.permissionListBackground.setOnClickListener(null);
        } else if (systemPermission.getLevel() == -2) {
            String dangerousText = context.getResources().getString(R.string.dangerous_permissions);
            holder.binding.permissionListName.setMaxLines(3);
            holder.binding.permissionListName.setText("\r\n" + dangerousText + '\n');
            holder.binding.permissionListName.setTextSize(18);
            holder.binding.permissionListName.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            holder.binding.permissionListIcon.setVisibility(View.GONE);
            holder.binding.permissionListBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAppBlueText));
            holder.binding.permissionListName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

            holder.binding.appsCount.setVisibility(View.GONE);
            holder.binding.arowIcon.setVisibility(View.GONE);
            holder.binding.permissionListBackground.setOnClickListener(null);
        } else {
            holder.binding.permissionListName.setMaxLines(2);
            // When no custom icon exists the image is cleared, so a recycled row does not keep
            // another permission's icon.
            if (systemPermission.getCustomIcon(context) != null) {
                holder.binding.permissionListIcon.setImageDrawable(systemPermission.getCustomIcon(context));
            } else {
                holder.binding.permissionListIcon.setImageDrawable(null);
            }
            holder.binding.permissionListName.setTextSize(14);
            holder.binding.permissionListName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            holder.binding.permissionListName.setText(systemPermission.getCustomName(context));

            holder.binding.permissionListIcon.setVisibility(View.VISIBLE);
            // A transparent background undoes the header fill if this holder last showed a header.
            holder.binding.permissionListBackground.setBackgroundColor(Color.TRANSPARENT);
            holder.binding.permissionListName.setTextColor(ContextCompat.getColor(context, R.color.colorText));

            // Shows the number of applications attached to this permission, for example 4 models
            // shows "4". The empty-string prefix turns the int into text, so setText does not take
            // it as a string resource id.
            holder.binding.appsCount.setText("" + systemPermission.getApplicationModels().size());
            holder.binding.appsCount.setVisibility(View.VISIBLE);
            holder.binding.arowIcon.setVisibility(View.VISIBLE);

            holder.binding.permissionListBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the captured final permission, so the click reports the one bound in
                    // this pass.
                    listener.onAppClicked(systemPermission);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return systemPermissions.size();
    }


    public void setSystemPermissions(List<SystemPermission> systemPermissions) {
        this.systemPermissions = systemPermissions;
        notifyDataSetChanged();
    }

    static class AppsPermissionItemHolder extends RecyclerView.ViewHolder {
        FragmentAppsPermissionsMainListItemBinding binding;

        public AppsPermissionItemHolder(FragmentAppsPermissionsMainListItemBinding fragmentAppsPermissionsMainListItemBinding) {
            super(fragmentAppsPermissionsMainListItemBinding.getRoot());
            binding = fragmentAppsPermissionsMainListItemBinding;
        }
    }
}
