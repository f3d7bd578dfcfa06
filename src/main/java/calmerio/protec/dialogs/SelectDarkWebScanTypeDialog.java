/*
 * Shows an untitled popup of a width the caller gives, centred horizontally at a vertical offset
 * the caller gives, letting the user choose an email or a password dark web scan. Tapping either
 * option records its code and dismisses the dialog, so a caller reads getSelection after the
 * dialog closes.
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

public class SelectDarkWebScanTypeDialog extends Dialog {

    private static final String TAG = "SelectDarkWebScanTypeDialog";

    private final int width;
    private final int yPos;

    private TextView email;
    private TextView password;
    /**
     * Stays -1 when no choice is made, for example when the dialog is cancelled; email sets 0 and
     * password sets 1.
     */
    private int selection = -1;

    public SelectDarkWebScanTypeDialog(Context context, int yPos, int width) {
        super(context);
        this.yPos = yPos;
        this.width = width;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_dark_web_scan_type);
        initWindow();
        initViews();
    }

    private void initWindow(){
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable( new ColorDrawable(Color.WHITE));

        wmlp.copyFrom(window.getAttributes());
        // The width is a pixel value from the caller; only the height wraps the content.
        wmlp.width = width;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.TOP | Gravity.CENTER;
        wmlp.y = yPos;
        // Clears the dim flag so the screen behind stays at full brightness.
        wmlp.flags = wmlp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(wmlp);
    }

    private void initViews(){
        email = findViewById(R.id.select_email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 0;
                dismiss();
            }
        });
        password = findViewById(R.id.select_password);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = 1;
                dismiss();
            }
        });
    }

    public int getSelection(){
        return selection;
    }
}
