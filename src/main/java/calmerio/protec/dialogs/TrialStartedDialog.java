package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import calmerio.protec.R;

public class TrialStartedDialog extends Dialog {

    private Context context;
    private ImageView closeButton;
    private TextView dismiss;
    private TextView haveCode;
    /**
     * Must not be null, since tapping the code option calls it without a check.
     */
    final private TrialStartedDialogListener listener;


    public interface TrialStartedDialogListener {
        public void insertCode();
    }

    public TrialStartedDialog(Context context, TrialStartedDialogListener listener) {
        super(context);

        this.listener = listener;
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_trial_started);
        initWindow();
        initViews();
    }

    private void initWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();


        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        // Wrapping both sizes lets the dialog take exactly the size of its layout.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void initViews() {
        closeButton = findViewById(R.id.close_button);
        dismiss = findViewById(R.id.dismiss);
        haveCode = findViewById(R.id.i_have_a_code);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        haveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // insertCode runs while the dialog is still showing, and it closes only after the
                // callback returns.
                listener.insertCode();
                dismiss();
            }
        });
    }
}
