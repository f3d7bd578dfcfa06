/*
 * Shows a blocking alert about a detected threat with two choices, delete or ignore. It reports
 * the choice to the listener as an action code and then dismisses. The constructor reads the
 * threat's description and keeps the data string, which initViews shows trimmed to its last 50
 * characters. Back presses and touch events are swallowed, so the two buttons are the only way to
 * close it.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import calmerio.protec.R;
import calmerio.protec.model.ThreatModel;

public class ActiveProtectionDialog extends Dialog {
    private final ActiveProtectionDialogListener listener;
    private final Context context;

    private TextView deleteButton;
    private TextView ignoreButton;
    private TextView threatName;
    private TextView threatTitle;
    private TextView threatMessage;

    private final String title;
    private final String description;
    private final ThreatModel threat;
    private final String data;

    /**
     * The threat must be non-null, since its name and description are read here. The data and the
     * description may be null and are then shown as empty text.
     */
    public ActiveProtectionDialog(Context context, ActiveProtectionDialog.ActiveProtectionDialogListener listener, String data, ThreatModel threat) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.title = threat.getName();
        this.description = threat.getDescription();
        this.threat = threat;
        this.data = data;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_active_protection);
        initWindow();
        initViews();
    }

    private void initWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void initViews() {
        deleteButton = findViewById(R.id.button_delete);
        ignoreButton = findViewById(R.id.button_ignore);
        threatName = findViewById(R.id.threat_second_line);
        threatTitle = findViewById(R.id.threat_title);
        threatMessage = findViewById(R.id.threat_message);

        String fullFileName = "";
        String finalDescription = "";

        if (data != null) {
            // Keeps the tail of the text: an 80-character path shows characters 30 to 79, so the
            // end of a long name stays visible.
            if (data.length() > 50)
                fullFileName = data.substring(data.length() - 50);
            else
                fullFileName = data;
        }
        if (description != null)
            finalDescription = description;

        threatName.setText(fullFileName);
        threatTitle.setText(R.string.threat_detected_apdialog);
        threatMessage.setText(finalDescription);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.executeSelectedAction(ActiveProtectionDialogListener.DELETE_THREAT);
                dismiss();
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.executeSelectedAction(ActiveProtectionDialogListener.CANCEL);
                dismiss();
            }
        });
    }

    /**
     * Left empty so that Back does not cancel the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returning true consumes every touch, so the Dialog default of cancelling on an outside touch
     * never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Action codes passed to executeSelectedAction; this dialog sends only DELETE_THREAT and
     * CANCEL.
     */
    public interface ActiveProtectionDialogListener {
        int CANCEL = 0;
        int UNINSTALL_APP = 1;
        int DELETE_THREAT = 2;
        int GO_TO_APP = 3;

        void executeSelectedAction(int action);
    }
}
