/*
 * A plain Dialog that lets the user keep all history or delete it after 1 to 30 days. The
 * constructor builds the title-less window, the layout and the views, so the dialog is ready once
 * constructed. One listener supplies the current option and receives the new one: -1 means keep
 * all, and any other value is a dropdown position from 0 to 29. Cancel closes without calling the
 * listener.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import calmerio.protec.R;

public class HistoryOptionsDialog extends Dialog {

    private static final String TAG = "HistoryOptionsDialog";
    private final HistoryOptionDialogListener listener;
    private final Context context;
    private TextView okButton;
    private TextView cancelButton;
    private Spinner daysDropdown;
    private RadioGroup radioGroup;
    private RadioButton keepAll;
    private RadioButton deleteAfter;
    private int historyOption;
    /**
     * Positions 0 to 29 map to 1 to 30 days; the listener gets the position, not the day count, so
     * choosing 7 days sends 6.
     */
    private Integer[] days = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30};


    public HistoryOptionsDialog(@NonNull Context context, HistoryOptionDialogListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        // Must be called before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_history_options);
        initWindow();
        initViews();
    }

    private void initWindow() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Copying the current attributes first keeps every other window setting, and only the
        // width and height are changed.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);

        daysDropdown = findViewById(R.id.days_dropdown);
        // spinner_item_white draws the closed spinner, and spinner_dropdown_item draws the open
        // list.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(), R.layout.spinner_item_white, days);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        daysDropdown.setAdapter(adapter);

        radioGroup = findViewById(R.id.pick_option_radio_group);
        keepAll = findViewById(R.id.radio_keep_all);
        deleteAfter = findViewById(R.id.radio_delete_after);

        // -1 means history is kept; otherwise the value is the selected dropdown position
        historyOption = listener.getHistoryOption();
        if (historyOption == -1) {
            keepAll.setChecked(true);
        } else {
            deleteAfter.setChecked(true);
            // Expects a position from 0 to 29, matching the days array.
            daysDropdown.setSelection(historyOption);
        }

        setClickListeners();
    }

    private void setClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio choice is read only when OK is pressed, so switching back and forth
                // before that stores nothing.
                if (deleteAfter.isChecked()) {
                    listener.setHistoryOption(daysDropdown.getSelectedItemPosition());
                } else {
                    listener.setHistoryOption(-1);
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface HistoryOptionDialogListener {
        public int getHistoryOption();
        public void setHistoryOption(int historyOption);
    }
}
