/*
 * Fills four five-character code boxes from the clipboard whenever its primary clip changes, or
 * when pasteFromClipboard is called directly. It reads the first clip item as text, removes every
 * character that is not an ASCII letter or digit, uppercases the rest, and hands chunks of it to
 * the boxes on the UI thread. The Activity is held weakly, and every step returns early if the
 * activity, clipboard, clip or text is missing.
 */
package calmerio.protec.utilities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import calmerio.protec.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PasteListener implements ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * A weak reference, so registering this listener with ClipboardManager does not keep a
     * finished Activity alive. Once the Activity is collected, each paste does nothing.
     */
    private final WeakReference<Activity> activityRef;

    public PasteListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPrimaryClipChanged() {
        pasteFromClipboard();
    }

    private static String clean(String s) {
        if (s == null) return "";
        // Example: "ab-12 cd" becomes "AB12CD". Locale.US keeps uppercasing the same on every
        // device locale.
        return s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.US);
    }

    /**
     * Returns "" when start is past the end, and clamps the end. Example: for a 12-character
     * string, start 10 and length 5 give characters 10 and 11, and start 15 gives "".
     */
    private static String safeChunk(String s, int start, int len) {
        if (s == null || start >= s.length()) return "";
        int end = Math.min(start + len, s.length());
        return s.substring(start, end);
    }

    public void pasteFromClipboard() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        // Only the first item is used. coerceToText also turns URI or intent items into text.
        CharSequence txt = clip.getItemAt(0).coerceToText(activity);
        if (txt == null) {
            return;
        }
        String pasted = clean(txt.toString());

        // Views are changed only on the UI thread.
        activity.runOnUiThread(() -> {
            EditText e1 = activity.findViewById(R.id.code_edit_text_1);
            EditText e2 = activity.findViewById(R.id.code_edit_text_2);
            EditText e3 = activity.findViewById(R.id.code_edit_text_3);
            EditText e4 = activity.findViewById(R.id.code_edit_text_4);

            // Box n gets characters 5n to 5n+4, so a code of 20 or more characters fills every box
            // and any extra characters are dropped.
            e1.setText(safeChunk(pasted, 0, 5));
            e2.setText(safeChunk(pasted, 5, 5));
            e3.setText(safeChunk(pasted, 10, 5));
            e4.setText(safeChunk(pasted, 15, 5));

            EditText[] boxes = new EditText[] { e1, e2, e3, e4 };
            // Focus moves to the first box holding fewer than five characters. When all four are
            // full, focus is not changed.
            for (EditText box : boxes) {
                if (box.getText().length() < 5) {
                    box.requestFocus();
                    break;
                }
            }
        });
    }
}
