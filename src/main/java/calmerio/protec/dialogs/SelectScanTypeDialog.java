/*
 * Shows an untitled popup centred horizontally at a given vertical offset that lets the user pick
 * one of three scan types. Each option's click handler stores a numeric code and dismisses, so
 * getSelection means something only after the dialog has closed.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import calmerio.protec.R;

public class SelectScanTypeDialog extends Dialog {

    private static final String TAG = "SelectScanTypeDialog";

    /**
     * Pixel offset from the top edge, used together with top and centre gravity.
     */
    private final int yPos;

    private TextView onDemand;
    private TextView automatic;
    private TextView fileAndFolder;
    /**
     * Stays -1 when the dialog closes without a tap. The codes do not follow the order of the
     * fields: automatic is 0, on demand is 1, and file and folder is 2.
     */
    private int selection = -1;

    public SelectScanTypeDialog(Context context, int yPos) {
        super(context);
        this.yPos = yPos;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_scan_type);
        initWindow();
        initViews();
    }

    private void initWindow(){
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable( new ColorDrawable(Color.WHITE));

        wmlp.copyFrom(window.getAttributes());
        // Width and height wrap the content, so the popup is only as large as its three options.
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.TOP | Gravity.CENTER;
        wmlp.y = yPos;
        // Clears the dim flag so the screen behind is not darkened.
        wmlp.flags = wmlp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(wmlp);
    }

    private void initViews(){
        onDemand = findViewById(R.id.on_demand);
        automatic = findViewById(R.id.automatic);
        fileAndFolder = findViewById(R.id.file_and_folder);
        // Runs after the three views are looked up, since the listeners are attached to them.
        setClickListeners();
    }

    public int getSelection(){
        return selection;
    }

    private void setClickListeners() {
        onDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 1;
                dismiss();
            }
        });
        automatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 0;
                dismiss();
            }
        });
        fileAndFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 2;
                dismiss();
            }
        });
    }

}
