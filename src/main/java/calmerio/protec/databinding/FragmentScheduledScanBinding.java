/*
 * Wraps the fragment_scheduled_scan layout so that its LinearLayout root and eighteen child views
 * can be reached as typed final fields. There are two ways to get an instance: either inflate
 * overload builds the view tree and passes it to bind, or a caller hands an already-inflated tree
 * straight to bind. bind looks up each child by ID and stops at the first required view it cannot
 * find. If every required view is present, it calls the private constructor, which only stores the
 * references. Nothing re-queries the tree later, so a binding always reflects the tree it was
 * built from.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentScheduledScanBinding implements ViewBinding {
  /**
   * The layout's own top-level view, exposed only through getRoot. bind fills it by casting the
   * passed view to LinearLayout, so the layout's root element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout alarmManagerLayout;

  /**
   * The only field in this class that may be null. bind stores whatever the lookup returns without
   * checking it, so any code that uses this field must test it for null first.
   */
  @Nullable
  public final LinearLayout bottomScanButtonContainer;

  /**
   * The seven day check boxes are declared in alphabetical order, not weekday order, and bind
   * looks them up in that same order. That order decides which one is named in the error when
   * several are missing.
   */
  @NonNull
  public final CheckBox checkBoxFriday;

  @NonNull
  public final CheckBox checkBoxMonday;

  @NonNull
  public final CheckBox checkBoxSaturday;

  @NonNull
  public final CheckBox checkBoxSunday;

  @NonNull
  public final CheckBox checkBoxThursday;

  @NonNull
  public final CheckBox checkBoxTuesday;

  @NonNull
  public final CheckBox checkBoxWednesday;

  /**
   * Declared as a TextView, so only TextView and View members are reachable through this field.
   */
  @NonNull
  public final TextView scheduleScanButton;

  @NonNull
  public final CheckBox selectAfternoon;

  @NonNull
  public final TextView selectHours;

  @NonNull
  public final TextView selectMinutes;

  @NonNull
  public final CheckBox selectMorning;

  @NonNull
  public final CheckBox selectNight;

  @NonNull
  public final TextView selectPeriod;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout workManagerLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument except the
   * nullable container. The constructor assigns fields and performs no checks of its own.
   */
  private FragmentScheduledScanBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout alarmManagerLayout, @Nullable LinearLayout bottomScanButtonContainer,
      @NonNull CheckBox checkBoxFriday, @NonNull CheckBox checkBoxMonday,
      @NonNull CheckBox checkBoxSaturday, @NonNull CheckBox checkBoxSunday,
      @NonNull CheckBox checkBoxThursday, @NonNull CheckBox checkBoxTuesday,
      @NonNull CheckBox checkBoxWednesday, @NonNull TextView scheduleScanButton,
      @NonNull CheckBox selectAfternoon, @NonNull TextView selectHours,
      @NonNull TextView selectMinutes, @NonNull CheckBox selectMorning,
      @NonNull CheckBox selectNight, @NonNull TextView selectPeriod, @NonNull TextView title,
      @NonNull LinearLayout workManagerLayout) {
    this.rootView = rootView;
    this.alarmManagerLayout = alarmManagerLayout;
    this.bottomScanButtonContainer = bottomScanButtonContainer;
    this.checkBoxFriday = checkBoxFriday;
    this.checkBoxMonday = checkBoxMonday;
    this.checkBoxSaturday = checkBoxSaturday;
    this.checkBoxSunday = checkBoxSunday;
    this.checkBoxThursday = checkBoxThursday;
    this.checkBoxTuesday = checkBoxTuesday;
    this.checkBoxWednesday = checkBoxWednesday;
    this.scheduleScanButton = scheduleScanButton;
    this.selectAfternoon = selectAfternoon;
    this.selectHours = selectHours;
    this.selectMinutes = selectMinutes;
    this.selectMorning = selectMorning;
    this.selectNight = selectNight;
    this.selectPeriod = selectPeriod;
    this.title = title;
    this.workManagerLayout = workManagerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout parameters from a container and is
   * left unattached.
   */
  @NonNull
  public static FragmentScheduledScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach. With attachToRoot true, LayoutInflater returns the
   * parent rather than the layout root, and bind needs the layout root. The parent is still used
   * for layout parameters, and the view is attached by hand afterwards.
   */
  @NonNull
  public static FragmentScheduledScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scheduled_scan, parent, false);
    // Calling with attachToParent true and a null parent throws NullPointerException here at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup, id is set to the ID being tried, so when a lookup fails, id holds exactly
   * the view that was missing. For example, if check_box_monday is absent, then check_box_friday
   * succeeds, id becomes R.id.check_box_monday, and the lookup returns null. The block then exits
   * with that value, and the message names check_box_monday.
   */
  @NonNull
  public static FragmentScheduledScanBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first one missing is reported by its ID.
    int id;
    // Breaking out of this labelled block skips the constructor call and lands on the throw below,
    // with id still holding the ID of the failed lookup.
    missingId: {
      id = R.id.alarmManagerLayout;
      LinearLayout alarmManagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmManagerLayout == null) {
        break missingId;
      }

      // There is no null check here, so a missing container leaves the field null instead of
      // failing the bind.
      id = R.id.bottom_scan_button_container;
      LinearLayout bottomScanButtonContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.check_box_friday;
      CheckBox checkBoxFriday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxFriday == null) {
        break missingId;
      }

      id = R.id.check_box_monday;
      CheckBox checkBoxMonday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxMonday == null) {
        break missingId;
      }

      id = R.id.check_box_saturday;
      CheckBox checkBoxSaturday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSaturday == null) {
        break missingId;
      }

      id = R.id.check_box_sunday;
      CheckBox checkBoxSunday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSunday == null) {
        break missingId;
      }

      id = R.id.check_box_thursday;
      CheckBox checkBoxThursday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxThursday == null) {
        break missingId;
      }

      id = R.id.check_box_tuesday;
      CheckBox checkBoxTuesday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxTuesday == null) {
        break missingId;
      }

      id = R.id.check_box_wednesday;
      CheckBox checkBoxWednesday = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxWednesday == null) {
        break missingId;
      }

      id = R.id.schedule_scan_button;
      TextView scheduleScanButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleScanButton == null) {
        break missingId;
      }

      id = R.id.select_afternoon;
      CheckBox selectAfternoon = ViewBindings.findChildViewById(rootView, id);
      if (selectAfternoon == null) {
        break missingId;
      }

      id = R.id.select_hours;
      TextView selectHours = ViewBindings.findChildViewById(rootView, id);
      if (selectHours == null) {
        break missingId;
      }

      id = R.id.select_minutes;
      TextView selectMinutes = ViewBindings.findChildViewById(rootView, id);
      if (selectMinutes == null) {
        break missingId;
      }

      id = R.id.select_morning;
      CheckBox selectMorning = ViewBindings.findChildViewById(rootView, id);
      if (selectMorning == null) {
        break missingId;
      }

      id = R.id.select_night;
      CheckBox selectNight = ViewBindings.findChildViewById(rootView, id);
      if (selectNight == null) {
        break missingId;
      }

      id = R.id.select_period;
      TextView selectPeriod = ViewBindings.findChildViewById(rootView, id);
      if (selectPeriod == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.workManagerLayout;
      LinearLayout workManagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (workManagerLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a LinearLayout. It is not
      // caught here.
      return new FragmentScheduledScanBinding((LinearLayout) rootView, alarmManagerLayout,
          bottomScanButtonContainer, checkBoxFriday, checkBoxMonday, checkBoxSaturday,
          checkBoxSunday, checkBoxThursday, checkBoxTuesday, checkBoxWednesday, scheduleScanButton,
          selectAfternoon, selectHours, selectMinutes, selectMorning, selectNight, selectPeriod,
          title, workManagerLayout);
    }
    // Reached only through a break. getResourceName turns the integer ID into its full
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
