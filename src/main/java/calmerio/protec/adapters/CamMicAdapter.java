/*
 * Lists installed applications with camera and microphone switches that whitelist each app for the
 * camera or microphone blocker. onBindViewHolder shows only the fields for permissions the app
 * holds and fills in its icon and name. It then wires switches whose changes update the model when
 * hasPermission is set, notify the CamMicBlockFragment listener and re-apply the blocker through
 * BlockingUtilities. The settingCam and settingMic fields are shared by all rows and mute those
 * listeners while the adapter sets a switch itself. The enabled flags decide whether switches show
 * the model's state or stay locked on; their setters rebind every row, while setHasPermission
 * affects only later toggles.
 */
package calmerio.protec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.Constants;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.cammicblock.CamMicBlockFragment;
import calmerio.protec.databinding.CamMicListItemBinding;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.model.SystemPermission;
import calmerio.protec.utilities.BlockingUtilities;

import java.util.ArrayList;
import java.util.List;

public class CamMicAdapter extends RecyclerView.Adapter<CamMicAdapter.ApplicationItemHolder> {
    private CamMicBlockFragment.AppItemListener listener;
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setAppsList is called.
     */
    private List<ApplicationModel> applicationModels = new ArrayList<>(0);
    /**
     * Guard flags that are true only around the adapter's own setChecked calls, so the change
     * listeners skip them. Binding runs on the main thread, so one pair serves all rows.
     */
    private boolean settingCam, settingMic;
    /**
     * When false, toggles leave the model unchanged and the switch is flipped back.
     */
    private boolean hasPermission;
    private static final String TAG = "CamMicAdapter";
    private boolean enabledCamSwitches;
    private boolean enabledMicSwitches;

    public CamMicAdapter(Context context, CamMicBlockFragment.AppItemListener privacyItemListener, boolean hasPermission, boolean enabledCamSwitches, boolean enabledMicSwitches) {
        listener = privacyItemListener;
        this.context = context;
        this.hasPermission = hasPermission;
        this.enabledCamSwitches = enabledCamSwitches;
        this.enabledMicSwitches = enabledMicSwitches;
    }


    @Override
    public ApplicationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cam_mic_list_item, parent, false);
        return new ApplicationItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ApplicationItemHolder holder, int position) {
        final ApplicationModel applicationModel = applicationModels.get(position);

        // Both fields start hidden and the mic padding is reset, because a recycled holder may
        // still carry the previous app's layout.
        holder.binding.camField.setVisibility(View.GONE);
        holder.binding.micField.setVisibility(View.GONE);

        holder.binding.micField.setPadding(0, 0, 0, 0);

        // Converts 45 dp to pixels, for example density 2.0 gives 90 px. This becomes the mic
        // field's top padding when the camera field is shown above it.
        int delta = (int) (45 * context.getResources().getDisplayMetrics().density);
        for (SystemPermission systemPermission : applicationModel.getPermissionsList()) {
            // Only the last dot-separated part of the permission name is compared,
            // case-insensitively, for example "android.permission.CAMERA" yields "CAMERA".
            String[] permParts = systemPermission.getName().split("\\.");

            if (permParts[permParts.length - 1].equalsIgnoreCase(Constants.DANGEROUS_PERMISSIONS.CAMERA.toString())) {
                holder.binding.camField.setVisibility(View.VISIBLE);
                holder.binding.micField.setPadding(0, delta, 0, 0);
            }

            if (permParts[permParts.length - 1].equalsIgnoreCase(Constants.DANGEROUS_PERMISSIONS.RECORD_AUDIO.toString())) {
                holder.binding.micField.setVisibility(View.VISIBLE);
            }
        }

        holder.binding.appListIcon.setImageDrawable(applicationModel.getIcon());
        holder.binding.appListName.setText(applicationModel.getName());
        // The flags are raised here because a recycled holder still has the previous bind's
        // listeners attached, and without them this setChecked would write into the previous app's
        // model.
        settingCam = true;
        holder.binding.appSwitchCam.setChecked(applicationModel.isWhitelistedForCam());
        settingCam = false;
        settingMic = true;
        holder.binding.appSwitchMic.setChecked(applicationModel.isWhitelistedForCam());
        settingMic = false;

        // Replaces the previous bind's listener. The captured applicationModel and holder belong
        // to this row.
        holder.binding.appSwitchCam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingCam) {
                    // Without permission the model is left unchanged and the switch is put back.
                    // The fragment listener and the blocker update still run in both cases.
                    if (hasPermission)
                        applicationModel.setWhitelistedForCam(isChecked);
                    else (holder.binding.appSwitchCam).setChecked(!isChecked);
                    listener.onAppCheckedForCam(applicationModel, isChecked);
                    BlockingUtilities.setCameraAndMicBlocker();
                }
            }
        });

        // Mirrors the camera listener, using the settingMic guard and the mic whitelist.
        holder.binding.appSwitchMic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingMic) {
                    if (hasPermission)
                        applicationModel.setWhitelistedForMic(isChecked);
                    else (holder.binding.appSwitchMic).setChecked(!isChecked);
                    listener.onAppCheckedForMic(applicationModel, isChecked);
                    BlockingUtilities.setCameraAndMicBlocker();
                }
            }
        });

        // When enabled, the switch shows the model's whitelist state. When disabled, it is greyed
        // out and forced on, and the guard flag keeps this from counting as a user toggle.
        if (enabledCamSwitches) {
            holder.binding.appSwitchCam.setEnabled(true);
            settingCam = true;
            holder.binding.appSwitchCam.setChecked(applicationModel.isWhitelistedForCam());
            settingCam = false;
        } else {
            holder.binding.appSwitchCam.setEnabled(false);
            settingCam = true;
            holder.binding.appSwitchCam.setChecked(true);
            settingCam = false;
        }

        if (enabledMicSwitches) {
            holder.binding.appSwitchMic.setEnabled(true);
            settingMic = true;
            holder.binding.appSwitchMic.setChecked(applicationModel.isWhitelistedForMic());
            settingMic = false;
        } else {
            holder.binding.appSwitchMic.setEnabled(false);
            settingMic = true;
            holder.binding.appSwitchMic.setChecked(true);
            settingMic = false;
        }
    }


    @Override
    public int getItemCount() {
        return applicationModels.size();
    }


    public void setAppsList(List<ApplicationModel> models) {
        // Removes entries whose package name matches this app's own package, compared
        // case-insensitively. It edits the caller's list in place before adopting it.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getPackageName().equalsIgnoreCase(PSApplication.getContext().getPackageName())) {
                models.remove(i);
            }
        }
        applicationModels = models;
        notifyDataSetChanged();
    }


    /**
     * Returns the live list the adapter binds from, so changes to it show on the next rebind.
     */
    public List<ApplicationModel> getApplicationModels() {
        return applicationModels;
    }

    /**
     * Binds the inflated row view to its generated binding once per holder.
     */
    static class ApplicationItemHolder extends RecyclerView.ViewHolder {
        private final CamMicListItemBinding binding;

        public ApplicationItemHolder(View itemView) {
            super(itemView);
            binding = CamMicListItemBinding.bind(itemView);
        }
    }

    /**
     * Rebinds every row so each switch picks up the new enabled state and its matching checked
     * value.
     */
    public void setEnabledCamSwitches(boolean enabledCamSwitches) {
        this.enabledCamSwitches = enabledCamSwitches;
        notifyDataSetChanged();
    }

    public void setEnabledMicSwitches(boolean enabledMicSwitches) {
        this.enabledMicSwitches = enabledMicSwitches;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind, because the flag is read only when a switch is next toggled.
     */
    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }
}
