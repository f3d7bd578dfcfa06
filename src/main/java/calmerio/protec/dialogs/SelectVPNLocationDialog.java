/*
 * Shows a white, titleless popup pinned near the top of the screen at a caller-given vertical
 * offset and width, listing the given VPN clusters in a vertical list. Tapping a row stores the
 * chosen location text and flag drawable and closes the dialog, and callers read them afterwards
 * through the two getters. The constructor does all the setup, and the layout must be set before
 * initWindow and initViews run because the list lookup needs the inflated content.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calmerio.protec.R;
import calmerio.protec.adapters.LocationsAdapter;
import calmerio.protec.model.VPNCluster;

import java.util.List;

public class SelectVPNLocationDialog extends Dialog {

    private RecyclerView locations;
    private LocationsAdapter adapter;
    /**
     * Starts empty, and getSelectionFlag starts null, so both stay that way if the dialog is
     * closed without a row being picked.
     */
    private String selection = "";
    private Drawable selectionFlag;
    private final int yPos;
    private final int width;
    private List<VPNCluster> clusterList;
    private Context context;

    public SelectVPNLocationDialog(Context context, int yPos, int width, List<VPNCluster> clusterList) {
        super(context);
        this.context = context;
        this.yPos = yPos;
        this.width = width;
        this.clusterList = clusterList;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_vpn_location);
        initWindow();
        initViews();
    }

    private void initWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Copies the window's current attributes first so only the fields set below change.
        lp.copyFrom(window.getAttributes());
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP gravity, y below is a pixel offset down from the top edge, and
        // CENTER_HORIZONTAL centres the given width.
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        lp.y = yPos;
        // Clears the dim flag so the screen behind the popup keeps its normal brightness.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    private void initViews() {
        locations = findViewById(R.id.locations);
        adapter = new LocationsAdapter(context, clusterList, new LocationsAdapter.LocationSelectedListener() {
            @Override
            public void onLocationSelected(String location,Drawable flagResourceId) {
                // Both values are stored before dismiss so they are already set by the time the
                // dialog closes.
                selection = location;
                selectionFlag = flagResourceId;
                dismiss();
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        locations.setLayoutManager(mLayoutManager);
        locations.setAdapter(adapter);
    }

    public String getSelection() {
        return selection;
    }
    public Drawable getSelectionFlag() {
        return selectionFlag;
    }
}
