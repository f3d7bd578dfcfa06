/*
 * Collects an activation code typed or pasted into four fields, joins the fields with dashes and
 * hands the result to the caller's listener. Each of the first three fields moves focus to the
 * next once it holds five characters without a space. Every field then calls tryToEnable, which
 * rebuilds finalCode and enables the activate button only when the joined string has 23
 * characters. Pasting a dashed 23-character code into any field fills all four through
 * pasteIntoTextFields, whose setText calls fire the same watchers. A static flag in
 * Constants.DIALOG_DEFAULTS is false from construction until dismissal.
 */
package calmerio.protec.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import calmerio.protec.Constants;
import calmerio.protec.R;
import calmerio.protec.utilities.CutCopyPasteEditText;
import calmerio.protec.utilities.SimpleTextWatcher;
import calmerio.protec.utilities.Utilities;

public class ActivationCodeDialog extends Dialog {
    /**
     * 20 code characters, or 23 once the DASHES_NUM separators are added; AboutDialog also uses
     * the dashed length to recognise a stored key.
     */
    public static final int CODE_LENGTH = 20;
    public static final int CODE_LENGTH_WITH_DASHES = 23;
    public static final int DASHES_NUM = 3;

    private final ActivationCodeDialog.ActivationCodeDialogListener listener;
    private final Context context;
    private ImageView closeButton;
    private FrameLayout clickableFrame;
    private CutCopyPasteEditText editText1;
    private CutCopyPasteEditText editText2;
    private CutCopyPasteEditText editText3;
    private CutCopyPasteEditText editText4;
    private TextView activateButton;

    /**
     * Dashed code built by tryToEnable. It is null whenever the joined text is not exactly 23
     * characters, so it is non-null only while the activate button is enabled.
     */
    private String finalCode;

    /**
     * Kept from initWindow because initViews reads the decor view from it, so initWindow must run
     * first.
     */
    private Window window;

    public ActivationCodeDialog(Context context, ActivationCodeDialog.ActivationCodeDialogListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_activation_code);
        initWindow();
        initViews();
        Constants.DIALOG_DEFAULTS.CLOSED_ACTIVATION_CODE_DIALOG = false;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Constants.DIALOG_DEFAULTS.CLOSED_ACTIVATION_CODE_DIALOG = true;
            }
        });
    }

    private void initWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
    }

    private void initViews() {
        View v = window.getDecorView();
        // The keyboard is requested on the decor view before setupEditFields gives the first field
        // focus.
        Utilities.showKeyboard(v);

        clickableFrame = findViewById(R.id.clickable_frame);

        closeButton = findViewById(R.id.close_button);
        editText1 = findViewById(R.id.code_edit_text_1);
        editText2 = findViewById(R.id.code_edit_text_2);
        editText3 = findViewById(R.id.code_edit_text_3);
        editText4 = findViewById(R.id.code_edit_text_4);
        activateButton = findViewById(R.id.button_activate);
        // Starts disabled and grey; only tryToEnable turns it on.
        activateButton.setEnabled(false);
        activateButton.setBackgroundColor(Color.GRAY);

        // Tapping the clickable frame dismisses without sending a code, the same as the close
        // button.
        clickableFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setupEditFields();

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finalCode is non-null here, because the button is enabled only after tryToEnable
                // built a 23-character code.
                listener.sendCode(finalCode);
                dismiss();
            }
        });
    }

    private void setupEditFields() {
        // Tints the background of each field grey.
        editText1.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        editText2.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        editText3.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);
        editText4.getBackground().setColorFilter(context.getResources().getColor(R.color.colorGrayLine), PorterDuff.Mode.SRC_IN);

        editText1.requestFocus();
        editText1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Moves focus forward once this field holds five characters with no space; shorter
                // text leaves focus in place. tryToEnable runs on every change, including
                // deletions, so the button also turns off again.
                if (!s.toString().contains(" ") && s.length() == 5) {
                    editText2.requestFocus();
                }
                tryToEnable();
            }
        });
        editText1.setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onPaste() {
                // Every field hands a paste to pasteIntoTextFields, which rewrites all four fields
                // from the clipboard.
                pasteIntoTextFields();
            }

            @Override
            public void onCopy() {

            }
        });
        editText2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(" ") && s.length() == 5) {
                    editText3.requestFocus();
                }
                tryToEnable();
            }
        });
        editText2.setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onPaste() {
                pasteIntoTextFields();
            }

            @Override
            public void onCopy() {

            }
        });
        editText3.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().contains(" ") && s.length() == 5) {
                    editText4.requestFocus();
                }
                tryToEnable();
            }
        });
        editText3.setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onPaste() {
                pasteIntoTextFields();
            }

            @Override
            public void onCopy() {

            }
        });
        editText4.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The last field has no forward focus move; it only rechecks the code.
                tryToEnable();
            }
        });
        editText4.setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
            @Override
            public void onCut() {

            }

            @Override
            public void onPaste() {
                pasteIntoTextFields();
            }

            @Override
            public void onCopy() {

            }
        });
    }

    private void tryToEnable() {
        // Joins the four fields with three dashes, so the length is 23 exactly when the fields
        // hold 20 characters together. Only the total is checked: 5+5+5+5 and 6+4+5+5 both pass,
        // while 5+5+5+4 gives 22 and disables the button.
        finalCode = editText1.getText().toString() + "-" + editText2.getText().toString() + "-" + editText3.getText().toString() + "-" + editText4.getText().toString();
        Log.e("TAG", "tryToEnable: " + finalCode.length());
        if (finalCode.length() == CODE_LENGTH_WITH_DASHES) {
            activateButton.setEnabled(true);
            activateButton.setBackgroundColor(context.getResources().getColor(R.color.colorBlueButton));
        } else {
            // Clearing finalCode keeps a partial code from ever reaching the listener.
            finalCode = null;
            activateButton.setEnabled(false);
            activateButton.setBackgroundColor(Color.GRAY);
        }
    }

    private void pasteIntoTextFields() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            // Only the first clip item is read.
            CharSequence clipText = clip.getItemAt(0).getText();
            // non-text clips carry no text to split
            if (clipText == null) {
                return;
            }
            String pasteData = clipText.toString();
            // A clip of any length other than 23 is ignored, so a 20-character code without dashes
            // does not paste here.
            if (pasteData.length() == CODE_LENGTH_WITH_DASHES) {
                // Splitting on dashes must give at least four parts. For example,
                // AAAAA-BBBBB-CCCCC-DDDDD puts one group in each field, and any parts after the
                // fourth are dropped. A 23-character text with fewer dashes is ignored.
                String[] parts = pasteData.split("-");
                if (parts.length < 4) {
                    return;
                }
                // Each setText fires that field's watcher, so focus moves forward and tryToEnable
                // runs again after the last field is set.
                editText1.setText(parts[0]);
                editText2.setText(parts[1]);
                editText3.setText(parts[2]);
                editText4.setText(parts[3]);
            }
        }
    }

    /**
     * Shows a toast only for a context item titled exactly PASTE, and reports every item as
     * handled by returning true.
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getTitle().toString()) {
            case "PASTE":
                Toast.makeText(context, "Pasted", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Callbacks to the host: sendCode receives the dashed 23-character code on activation, and
     * this dialog never calls getCode.
     */
    public interface ActivationCodeDialogListener {
        void sendCode(String code);

        void getCode();
    }
}
