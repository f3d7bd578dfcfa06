/*
 * Shows a wide prompt that cannot be cancelled, asking the user to grant the exact-alarm
 * permission that scheduled scans need. The constructor loads the layout, sizes the window from
 * the display metrics of the hosting MainActivity and then wires two buttons. Cancel closes the
 * prompt and presents a new MainFragment. OK opens the system settings screen for that permission,
 * and MainActivity receives the outcome under REQUEST_SCHEDULE_SCAN_PERMISSION.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.main.MainFragment;

public class ScheduleScanDialog extends Dialog {

    /**
     * Kept so the click handlers can reach the hosting activity; initWindow casts it to
     * MainActivity without a check, so this dialog needs a MainActivity context.
     */
    private final Context context;

    public ScheduleScanDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scheduled_scan);
        initWindow();
        initViews();
    }

    private void initWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager =
                ((MainActivity) context).getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width_window = dm.widthPixels;
        // Back presses and touches outside do not close it, so cancel and OK are the only ways
        // out.
        setCancelable(false);
        WindowManager.LayoutParams window_settings = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorAccent)));
        window_settings.copyFrom(window.getAttributes());
        // Leaves 40 pixels in total across the width; on a display 1080 pixels wide the window is
        // 1040 pixels wide.
        window_settings.width = width_window - 40;
        window_settings.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(window_settings);
    }

    private void initViews() {
        TextView cancelButton = findViewById(R.id.cancel);
        TextView okButton = findViewById(R.id.ok);

        TextView descriptionView = findViewById(R.id.textDescriptionAllAccessPermission);
        descriptionView.setText(R.string.message_schedule_scan_permission);



        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Declining sends the user to a newly created MainFragment instead of leaving the
                // current screen in place.
                if (context instanceof MainActivity)
                    ((MainActivity) context).getFragmentStack()
                        .presentFragment(MainFragment.newInstance());
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof MainActivity) {
                    Uri myPackage =
                            Uri.parse("package:calmerio.protec");
                    // The package URI points the exact-alarm settings screen at this app; the
                    // result returns through MainActivity's onActivityResult with the request code
                    // below.
                    Intent request =
                            new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", myPackage);
                    ((MainActivity) context).startActivityForResult(
                        request, MainActivity.REQUEST_SCHEDULE_SCAN_PERMISSION
                    );
                }
                dismiss();
            }
        });
    }
}
