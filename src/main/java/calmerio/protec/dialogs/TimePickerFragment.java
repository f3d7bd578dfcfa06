/*
 * Wraps a 24-hour, custom-themed TimePickerDialog in a DialogFragment. The factory stores a
 * callback and a starting hour and minute, where a negative value for either means the current
 * time. When the user confirms, the picked time is passed on to the callback.
 */
package calmerio.protec.dialogs;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import calmerio.protec.R;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    private OnTimeSelectedListener listener;
    private int hour;
    private int minute;

    public interface OnTimeSelectedListener {
        void onTimeSet(int hour, int minute);
    }

    /**
     * The callback and starting time are kept in plain fields, and the dialog is built from them
     * in onCreateDialog.
     */
    public static TimePickerFragment getInstance(OnTimeSelectedListener listener, int hour, int minute) {
        TimePickerFragment instance = new TimePickerFragment();
        instance.listener = listener;
        instance.hour = hour;
        instance.minute = minute;

        return instance;
    }

    @Override
    public TimePickerDialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = this.hour;
        // Each value falls back on its own, so getInstance(l, -1, 30) opens at the current hour
        // with minute 30.
        if (hour < 0) hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = this.minute;
        if (minute < 0) minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), R.style.CustomTimePickerDialogTheme);
        // The final true selects the 24-hour view, so hours run from 0 to 23.
        return new TimePickerDialog(contextThemeWrapper,this, hour, minute,
            true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // A null callback is allowed and simply makes confirming do nothing.
        if (listener != null) {
            listener.onTimeSet(hour,minute);
        }
    }
}
