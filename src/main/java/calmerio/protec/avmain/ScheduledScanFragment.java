/*
 * Lets the user pick a weekly scan time and weekdays, shows the saved choice, and saves a new one
 * after a chain of permission checks. On resume it asks the pager controller for saved options.
 * savedAlarmOptionsCallback then stores the model, and updateView writes it into the hour, minute
 * and AM/PM fields and the seven day checkboxes, falling back to shared preferences when the model
 * is null. The schedule button runs scheduleScan. Its checks end either at a dialog or permission
 * request, or at a 500 ms delayed save that reads the views back into the model. Time is edited
 * through TimePickerFragment, whose 24-hour result onTimeSet turns back into 12-hour text.
 */
package calmerio.protec.avmain;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import calmerio.protec.AllFilesAccessDialog;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.databinding.FragmentScheduledScanBinding;
import calmerio.protec.dialogs.CallerType;
import calmerio.protec.dialogs.ScheduleScanDialog;
import calmerio.protec.dialogs.TimePickerFragment;
import calmerio.protec.model.AlarmDataModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Implements OnTimeSelectedListener so the picker opened by startTimepickerDialog reports its
 * choice back through onTimeSet.
 */
public class ScheduledScanFragment extends MainPagerFragment implements TimePickerFragment.OnTimeSelectedListener {

    /**
     * Holds the inflated views from onCreateView until onDestroyView sets it to null; every method
     * that reads views depends on it being set.
     */
    private FragmentScheduledScanBinding binding;
    private Handler handler;
    /**
     * The save currently waiting on the handler, or null once it has run; onDestroyView runs it
     * early if it is still set.
     */
    private Runnable pendingSave;
    /**
     * True only while updateView writes model values into the views; setAlarmsAndSaveTime posts
     * nothing while it is set.
     */
    private boolean updating;
    /**
     * True between onResume and onPause; saves are only posted while the fragment is resumed.
     */
    private boolean resumed = false;
    private static final String TAG = ScheduledScanFragment.class.getSimpleName();
    public static boolean calledFromScheduler = false;
    /**
     * Texts shown in the period field; getPeriodInt maps exactly "AM" to 0 and any other text to
     * 1.
     */
    private static final String AM = "AM";
    private static final String PM = "PM";

    /**
     * Starts as an all-zero model with no days, is replaced by savedAlarmOptionsCallback, and is
     * overwritten from the views on each save, which store hours 0 to 11 with the period kept
     * separately.
     */
    private AlarmDataModel mModel = new AlarmDataModel(0, 0, 0, 0, new HashSet<Integer>());
    /**
     * Created once per view with the fragment context, and shown by checkExactAlarmPermission when
     * exact alarms cannot be scheduled.
     */
    private ScheduleScanDialog scheduleScanDialog;

    public static ScheduledScanFragment newInstance() {
        return new ScheduledScanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Handle system bar insets for the main container
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {

            // Get system window insets for navigation bars (including gesture navigation)
            androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

            // Only the bottom padding changes, and it is set to the inset rather than added to it,
            // so repeated inset passes don't make it grow.
            if (binding != null && binding.bottomScanButtonContainer != null) {
                // Apply bottom padding to account for system navigation bars
                binding.bottomScanButtonContainer.setPadding(
                        binding.bottomScanButtonContainer.getPaddingLeft(),
                        binding.bottomScanButtonContainer.getPaddingTop(),
                        binding.bottomScanButtonContainer.getPaddingRight(),
                        systemBars.bottom);
                
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + systemBars.bottom + "px");
            }

            // Returned unchanged, so the insets are not consumed here.
            return insets;
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentScheduledScanBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        handler = new Handler();

        // Listeners are wired here, right after inflation, because they reach the views through
        // binding.
        setCheckBoxListeners();
        scheduleScanDialog = new ScheduleScanDialog(getContext());
        setWheelSelectors();
        // A tap starts the permission chain in scheduleScan rather than saving directly.
        binding.scheduleScanButton.setOnClickListener(view -> scheduleScan());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        resumed = true;
        try {
            // Asks for the stored alarm options; the answer arrives through
            // savedAlarmOptionsCallback, which fills the views. Any exception is printed and
            // resume continues.
            getPagerController().getSavedAlarmOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is null from here on. Any code that touches views must run between
        // onCreateView and onDestroyView. A save still pending runs now, before it is cleared.
        handler.removeCallbacksAndMessages(null);
        if (pendingSave != null) pendingSave.run();
        binding = null;
    }

    private void setCheckBoxListeners() {
        // Each of the seven day boxes gets a listener with an empty body, so toggling a day saves
        // nothing by itself; days are read only when a save runs.
        for (CheckBox checkBox : getCheckBoxList()) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }
    }

    private List<CheckBox> getCheckBoxList() {

        // Fixed order Monday to Sunday; it reads binding, so it is only valid while the views
        // exist.
        return Arrays.asList(
                binding.checkBoxMonday,
                binding.checkBoxTuesday,
                binding.checkBoxWednesday,
                binding.checkBoxThursday,
                binding.checkBoxFriday,
                binding.checkBoxSaturday,
                binding.checkBoxSunday
        );

    }

    private void setWheelSelectors() {
        // The hour, minute and period fields all open the same picker, which edits all three at
        // once.
        binding.selectHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimepickerDialog();

            }
        });
        binding.selectMinutes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimepickerDialog();
            }
        });
        binding.selectPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimepickerDialog();
            }
        });

    }


    private void setAlarmsAndSaveTime() {
        // Skips the save while updateView is filling the views or while the fragment isn't
        // resumed.
        if (!updating && resumed) {
            // Cancels any earlier queued save, so taps within 500 ms of each other produce one
            // save that uses the latest view values.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(pendingSave = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so onDestroyView won't run this same save a second time.
                    pendingSave = null;
                    try {
                        // Days are rebuilt from scratch out of the checkboxes using Calendar day
                        // constants; with none checked, the saved set is empty.
                        mModel.getDays().clear();
                        if (binding.checkBoxMonday.isChecked())
                            mModel.getDays().add(Calendar.MONDAY);
                        if (binding.checkBoxTuesday.isChecked())
                            mModel.getDays().add(Calendar.TUESDAY);
                        if (binding.checkBoxWednesday.isChecked())
                            mModel.getDays().add(Calendar.WEDNESDAY);
                        if (binding.checkBoxThursday.isChecked())
                            mModel.getDays().add(Calendar.THURSDAY);
                        if (binding.checkBoxFriday.isChecked())
                            mModel.getDays().add(Calendar.FRIDAY);
                        if (binding.checkBoxSaturday.isChecked())
                            mModel.getDays().add(Calendar.SATURDAY);
                        if (binding.checkBoxSunday.isChecked())
                            mModel.getDays().add(Calendar.SUNDAY);
                        // Example: fields 12, 30, PM give hours 0, minutes 30, period 1, while 03
                        // AM gives hours 3, period 0.
                        mModel.setHours(hourTransformation(Integer.parseInt(binding.selectHours.getText().toString())));
                        mModel.setMinutes(Integer.parseInt(binding.selectMinutes.getText().toString()));
                        mModel.setSeconds(0);
                        mModel.setPeriod(getPeriodInt(binding.selectPeriod.getText().toString()));
                        // The model is handed to the pager controller even with no days; the
                        // success toast only shows when at least one day is checked.
                        getPagerController().setAlarmsSet(mModel);
                        if (checkedDaysOneOrMore())
                            Toast.makeText(getActivity(), R.string.scan_scheduled, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // A non-numeric field makes parseInt throw; the exception is printed and
                        // the rest of this run is skipped.
                        e.printStackTrace();
                    }

                }
            }, 500);

        }
    }

    @Override
    public void savedAlarmOptionsCallback(AlarmDataModel model) {
        // Stores the model, which may be null, then fills the views; a null model makes updateView
        // read preferences instead.
        mModel = model;
        updateView();
    }

    private void updateView() {
        if (mModel == null) {
            // No saved model: fall back to the values stored in preferences
            mModel = new AlarmDataModel(0, 0, 0, 0, new HashSet<Integer>());
            SharedPreferences sp = getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
            // Defaults when keys are missing: hours 10, minutes 0, period 0 (AM), no days.
            int hours = sp.getInt("hours", 10);
            int minutes = sp.getInt("minutes", 0);
            int period = sp.getInt("period", 0);
            HashSet<Integer> set = new HashSet<>();
            if (sp.getBoolean("monday", false))
                set.add(Calendar.MONDAY);
            if (sp.getBoolean("tuesday", false))
                set.add(Calendar.TUESDAY);
            if (sp.getBoolean("wednesday", false))
                set.add(Calendar.WEDNESDAY);
            if (sp.getBoolean("thursday", false))
                set.add(Calendar.THURSDAY);
            if (sp.getBoolean("friday", false))
                set.add(Calendar.FRIDAY);
            if (sp.getBoolean("saturday", false))
                set.add(Calendar.SATURDAY);
            if (sp.getBoolean("sunday", false))
                set.add(Calendar.SUNDAY);
            mModel.setHours(hours);
            mModel.setMinutes(minutes);
            mModel.setPeriod(period);
            mModel.setDays(set);
        }
        // Set for the whole write so no save is posted during this pass; it is reset after the try
        // so an exception can't leave it stuck.
        updating = true;
        try {
            // A stored hour of 0 is shown as 12, and one-digit values are zero-padded: a model of
            // hour 0, minute 5, period 0 shows 12, 05, AM.
            binding.selectHours.setText(getHourMinuteString(hourTransformationReverse(mModel.getHours())));
            binding.selectMinutes.setText(getHourMinuteString(mModel.getMinutes()));
            binding.selectPeriod.setText(getPeriodText(mModel.getPeriod()));
            // All boxes are cleared first so days absent from the model don't stay checked from an
            // earlier state.
            for (CheckBox box : getCheckBoxList()) {
                box.setChecked(false);
            }
            if (mModel.getDays().contains(Calendar.MONDAY)) {
                binding.checkBoxMonday.setChecked(true);
            }
            if (mModel.getDays().contains(Calendar.TUESDAY)) {
                binding.checkBoxTuesday.setChecked(true);
            }
            if (mModel.getDays().contains(Calendar.WEDNESDAY)) {
                binding.checkBoxWednesday.setChecked(true);
            }
            if (mModel.getDays().contains(Calendar.THURSDAY)) {
                binding.checkBoxThursday.setChecked(true);
            }
            if (mModel.getDays().contains(Calendar.FRIDAY)) {
                binding.checkBoxFriday.setChecked(true);
            }
            if (mModel.getDays().contains(Calendar.SATURDAY)) {
                binding.checkBoxSaturday.setChecked(true);
            }
            if (mModel.getDays().contains(Calendar.SUNDAY)) {
                binding.checkBoxSunday.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updating = false;
    }

    /**
     * Permission chain: All Files Access (Android 11+), then notifications (Android 13+) and exact
     * alarms (Android 12+), then scheduling. When any check shows a dialog or a request, scheduling stops
     * for this tap.
     */
    public void scheduleScan() {
        // Saving stops here with a short toast when PSApplication reports the app as not active.
        if (!PSApplication.isAppActive()) {
            Toast.makeText(getActivity(), R.string.trial_expired, Toast.LENGTH_SHORT).show();
            return;
        }

        // Step 1: Check All Files Access permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkAllAccessPermission();
        } else {
            // For Android versions below 11, proceed directly to scheduling
            handleScanScheduling();
        }
    }

    private void checkAllAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Without All Files Access, the dialog is shown and the chain ends for this tap.
            if (!Environment.isExternalStorageManager()) {
                showAllAccessPermissionDialog();
            } else {
                // All Files Access granted, proceed to check notification permission
                checkNotificationPermission();
            }
        }
    }

    private void showAllAccessPermissionDialog() {
        AllFilesAccessDialog allFilesAccessDialog = new AllFilesAccessDialog(getContext(), CallerType.ANTIVIRUS);
        if (!allFilesAccessDialog.isShowing()) {
            allFilesAccessDialog.show();
        }
    }

    private void showScheduleScanDialog() {
        // Keeps the same dialog from being shown twice.
        if (scheduleScanDialog != null && !scheduleScanDialog.isShowing()) {
            scheduleScanDialog.show();
        }
    }

    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
            boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();

            // The runtime request is only made on Android 13+. On Android 12 with notifications
            // off, the chain moves on to the exact alarm check. Either way, a request shown here
            // ends the chain for this tap.
            if (!isEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Request notification permission
                ActivityCompat.requestPermissions(getActivity(), MainActivity.PERMISSIONS_NOTIFICATION, 1);
            } else {
                // Notification permission granted, proceed to check alarm permission
                checkExactAlarmPermission();
            }
        } else {

            // For Android versions below 12, proceed directly to scheduling
            handleScanScheduling();
        }
    }

    private void checkExactAlarmPermission() {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // Only acts on Android 12+; it is reached only from that branch of
        // checkNotificationPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!alarmManager.canScheduleExactAlarms()) {
                // Ask the user to enable the exact alarm permission
                showScheduleScanDialog();
            } else {
                // All permissions granted, proceed to handle scan scheduling
                handleScanScheduling();
            }
        }
    }

    private void handleScanScheduling() {
        // Both branches save. With no day checked, the save still runs, storing an empty day set,
        // and a toast says scheduled scanning is off.
        if (checkedDaysOneOrMore()) {
            setAlarmsAndSaveTime();
        } else {
            setAlarmsAndSaveTime();
            Toast.makeText(getActivity(), R.string.scheduled_scan_is_off, Toast.LENGTH_LONG).show();
        }
    }


    public boolean checkedDaysOneOrMore() {
        // True when any of the seven boxes is checked; it reads binding, so it must only be called
        // while the views exist.
        return binding.checkBoxMonday.isChecked() || binding.checkBoxTuesday.isChecked() || binding.checkBoxWednesday.isChecked() || binding.checkBoxThursday.isChecked() || binding.checkBoxFriday.isChecked() || binding.checkBoxSaturday.isChecked() || binding.checkBoxSunday.isChecked();
    }


    private void startTimepickerDialog() {

        try {
            // Converts the 12-hour fields to 24-hour for the picker: 12 AM gives 0, 12 PM gives 12
            // (0 plus 12), and 03 PM gives 15.
            int hours = hourTransformation(Integer.parseInt(binding.selectHours.getText().toString()));
            int minutes = Integer.parseInt(binding.selectMinutes.getText().toString());
            int period = getPeriodInt(binding.selectPeriod.getText().toString());
            if (period == 1)
                hours = hours + 12;
            TimePickerFragment timePickerFragment = TimePickerFragment.getInstance(this, hours, minutes);
            // Shown through the child fragment manager, so the picker's lifetime follows this
            // fragment.
            timePickerFragment.show(getChildFragmentManager(), "Time Picker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(int hours, int minutes) {
        try {
            // Converts the picker's 24-hour value back: 15 gives PM 3, 12 gives PM 12, 0 gives AM
            // 12, and 9 gives AM 9. Only the fields change here; nothing is saved until the
            // schedule button runs.
            if (hours >= 12) {
                binding.selectPeriod.setText(PM);
                hours = hours == 12 ? 12 : hours - 12;
            } else {
                binding.selectPeriod.setText(AM);
                hours = hours == 0 ? 12 : hours;
            }
            binding.selectHours.setText(getHourMinuteString(hours));
            binding.selectMinutes.setText(getHourMinuteString(minutes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getPeriodInt(String p) {
        if (p.equals(AM))
            return 0;
        else
        return 1;
    }

    private String getPeriodText(int p) {
        // Any nonzero period is shown as PM.
        if (p == 0)
            return AM;
        else
            return PM;
    }

    private String getHourMinuteString(int hm) {
        String hmString = Integer.toString(hm);
        // Values below 10 get a leading zero: 7 gives 07, while 12 stays 12.
        if (hm < 10)
            hmString = "0" + hmString;
        return hmString;
    }

    private int hourTransformation(int hour) {
        // Maps the displayed 12 to a stored 0, so stored hours run from 0 to 11; other values pass
        // through.
        if (hour == 12)
            return 0;
        else
            return hour;
    }

    private int hourTransformationReverse(int hour) {
        // Inverse of hourTransformation: a stored 0 is shown as 12.
        if (hour == 0)
            return 12;
        else
            return hour;
    }



}
