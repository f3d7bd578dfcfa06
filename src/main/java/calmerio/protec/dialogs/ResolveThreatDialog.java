/*
 * Shows a small untitled popup near the top right of the screen, at a vertical offset the caller
 * gives, offering only the resolutions that a ThreatModel lists as possible. The constructor runs
 * in a fixed order: it loads the layout, adjusts the window's placement, hides every action row,
 * shows the rows the model allows and then wires their clicks. Each click stores the chosen
 * USER_ACTION code in selection and dismisses the dialog, so a caller reads getSelection once the
 * dialog has closed.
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
import calmerio.protec.model.ThreatModel;

public class ResolveThreatDialog extends Dialog {

    private static final String TAG = "SelectScanTypeDialog";

    /**
     * Vertical offset in pixels from the top edge, applied as the window's y with top gravity.
     */
    private final int yPos;

    private TextView ignore;
    private TextView delete;
    private TextView uninstall;
    /**
     * Set only by a click; if the dialog closes any other way it keeps Java's int default of 0.
     */
    private int selection;
    private final ThreatModel model;

    public ResolveThreatDialog(Context context, int yPos, ThreatModel model) {
        super(context);
        this.yPos =yPos;
        this.model = model;
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_resolve_threat);
        initWindow();
        initViews();
    }

    private void initWindow(){
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setBackgroundDrawable( new ColorDrawable(Color.WHITE));

        // Starts from the window's current attributes so only the fields assigned below change.
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wmlp.y = yPos;
        // Clears the dim flag so the screen behind the popup is not darkened.
        wmlp.flags = wmlp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wmlp);
    }

    private void initViews(){
        ignore = findViewById(R.id.ignore);
        delete = findViewById(R.id.delete);
        uninstall = findViewById(R.id.uninstall);

        // Hidden first so that an action missing from getPossibleActions never shows; an empty
        // array leaves all three hidden, and a repeated action just makes the same row visible
        // again.
        ignore.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        uninstall.setVisibility(View.GONE);

        // action codes: 0 = ignore, 1 = delete, 2 = uninstall
        for (int i = 0; i < model.getPossibleActions().length; i++) {
            if (model.getPossibleActions()[i] == ThreatModel.USER_ACTION.IGNORE){
                ignore.setVisibility(View.VISIBLE);
            }else if (model.getPossibleActions()[i] == ThreatModel.USER_ACTION.DELETE){
                delete.setVisibility(View.VISIBLE);
            }else if (model.getPossibleActions()[i] == ThreatModel.USER_ACTION.UNINSTALL){
                uninstall.setVisibility(View.VISIBLE);
            }
        }
        // Listeners go on all three rows, but a row left GONE cannot be tapped.
        setClickListeners();
    }

    public int getSelection() {
        return selection;
    }

    private void setClickListeners() {
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = ThreatModel.USER_ACTION.IGNORE;
                dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = ThreatModel.USER_ACTION.DELETE;
                dismiss();
            }
        });
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection = ThreatModel.USER_ACTION.UNINSTALL;
                dismiss();
            }
        });
    }

}
