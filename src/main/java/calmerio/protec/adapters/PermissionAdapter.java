/*
 * Shows a flat list of SystemPermission entries in which level -1 and -2 entries become section
 * headers and every other entry becomes a permission row with icon, name and description. There is
 * a single view type, so a header and a row can share a recycled holder. For that reason each
 * branch of onBindViewHolder sets every property the other branch changes: text, size, alignment,
 * visibility, background and colors. Leaving any of them out would let a centered white header
 * style leak into a permission row, or the reverse.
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
import calmerio.protec.databinding.FragmentPrivacyDetailsListItemBinding;
import calmerio.protec.model.SystemPermission;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionItemHolder> {
    /**
     * Used for inflating rows and for resolving strings, drawables and colors during binding.
     */
    private Context context;
    /**
     * Positions in this list map one to one onto adapter positions, with header entries included.
     */
    private List<SystemPermission> systemPermissions;

    public PermissionAdapter(Context context, List<SystemPermission> systemPermissions) {
        this.context = context;
        this.systemPermissions = systemPermissions;
    }

    @Override
    public PermissionItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        FragmentPrivacyDetailsListItemBinding binding = FragmentPrivacyDetailsListItemBinding.inflate(LayoutInflater.from(context), viewGroup, false);
        return new PermissionItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(PermissionItemHolder holder, int position) {
        // The level alone decides whether this position is drawn as a header or as a permission
        // row.
        SystemPermission systemPermission = systemPermissions.get(position);
        // level -1 marks the "normal permissions" section header
        if(systemPermission.getLevel()==-1) {
            String title = context.getResources().getString(R.string.normal_permissions);
            // The title is wrapped in line breaks so the header text has empty space above and
            // below it.
            holder.binding.permissionTitle.setText("\r\n" + title + "\n");
            holder.binding.permissionTitle.setTextSize(18);
            holder.binding.permissionTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // The row branch shows the description and the icon again, so hiding them here cannot
            // carry over to a recycled permission row.
            holder.binding.permissionDescription.setVisibility(View.GONE);
            holder.binding.permissionIcon.setVisibility(View.GONE);
            // The row branch replaces this drawable with a transparent background, so it lasts
            // only as long as the holder shows a header.
            holder.binding.permissionBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.fragment_main_button_bg));
            holder.binding.permissionTitle.setTextColor(ContextCompat.getColor(context,R.color.colorWhite));
            holder.binding.permissionDescription.setTextColor(ContextCompat.getColor(context,R.color.colorWhite));

        // level -2 marks the "dangerous permissions" section header
        } else if(systemPermission.getLevel()==-2) {
            String title = context.getResources().getString(R.string.dangerous_permissions);
            holder.binding.permissionTitle.setText("\r\n" + title + "\n");
            holder.binding.permissionTitle.setTextSize(18);
            holder.binding.permissionTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            holder.binding.permissionDescription.setVisibility(View.GONE);
            holder.binding.permissionIcon.setVisibility(View.GONE);
            holder.binding.permissionBackground.setBackground(ContextCompat.getDrawable(context,R.drawable.fragment_main_button_bg));
            holder.binding.permissionTitle.setTextColor(ContextCompat.getColor(context,R.color.colorWhite));
            holder.binding.permissionDescription.setTextColor(ContextCompat.getColor(context,R.color.colorWhite));

        } else {


            // getCustomIcon is called twice, once for the null test and once to set the image.
            if(systemPermission.getCustomIcon(context)!=null) {
                holder.binding.permissionIcon.setImageDrawable(systemPermission.getCustomIcon(context));
            }else {
                // Clearing the drawable stops a recycled holder from showing the icon of the
                // permission it was bound to before.
                holder.binding.permissionIcon.setImageDrawable(null);
            }
            // Size, alignment and colors are set back here because a header may have changed them
            // on this holder.
            holder.binding.permissionTitle.setTextSize(14);
            holder.binding.permissionTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            holder.binding.permissionDescription.setVisibility(View.VISIBLE);
            holder.binding.permissionTitle.setText(systemPermission.getCustomName(context));
            holder.binding.permissionDescription.setText(systemPermission.getDescription());
            holder.binding.permissionIcon.setVisibility(View.VISIBLE);
            // A transparent background removes the header drawable set in the other two branches.
            holder.binding.permissionBackground.setBackgroundColor(Color.TRANSPARENT);
            holder.binding.permissionTitle.setTextColor(ContextCompat.getColor(context,R.color.colorText));
            holder.binding.permissionDescription.setTextColor(ContextCompat.getColor(context,R.color.colorText));
        }
    }

    @Override
    public int getItemCount() {
        return systemPermissions.size();
    }

    static class PermissionItemHolder extends RecyclerView.ViewHolder {
        private final FragmentPrivacyDetailsListItemBinding binding;
        public PermissionItemHolder(FragmentPrivacyDetailsListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Only the list reference is replaced, with no notify call, so rows already on screen change
     * only when they are bound again.
     */
    public void setSystemPermissions(List<SystemPermission> systemPermissions) {
        this.systemPermissions = systemPermissions;
    }
}
