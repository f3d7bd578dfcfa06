/*
 * Binds the dialog_select_history_options layout to typed fields: ok and cancel text views, a
 * radio group with delete-after and keep-all buttons, a days spinner, and a plain view. inflate
 * inflates the layout and hands the root to bind. bind finds the seven children by id in a fixed
 * order and throws on the first one missing. The binding only holds the views; no selection,
 * spinner items or listeners are set here.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogSelectHistoryOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final Spinner daysDropdown;

  @NonNull
  public final TextView okButton;

  /**
   * Stored separately from the two radio buttons; bind does not check that those buttons sit
   * inside this group.
   */
  @NonNull
  public final RadioGroup pickOptionRadioGroup;

  @NonNull
  public final RadioButton radioDeleteAfter;

  @NonNull
  public final RadioButton radioKeepAll;

  /**
   * Declared as a plain View, so any view type carrying this id satisfies the lookup.
   */
  @NonNull
  public final View redLine;

  private DialogSelectHistoryOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelButton, @NonNull Spinner daysDropdown, @NonNull TextView okButton,
      @NonNull RadioGroup pickOptionRadioGroup, @NonNull RadioButton radioDeleteAfter,
      @NonNull RadioButton radioKeepAll, @NonNull View redLine) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.daysDropdown = daysDropdown;
    this.okButton = okButton;
    this.pickOptionRadioGroup = pickOptionRadioGroup;
    this.radioDeleteAfter = radioDeleteAfter;
    this.radioKeepAll = radioKeepAll;
    this.redLine = redLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectHistoryOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root starts detached and has no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectHistoryOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, which bind needs; a parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.dialog_select_history_options, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before searching, so on a miss id names the view that was not found.
   * If both days_dropdown and red_line are absent, days_dropdown is reported, since red_line is
   * checked last and never reached.
   */
  @NonNull
  public static DialogSelectHistoryOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.days_dropdown;
      Spinner daysDropdown = ViewBindings.findChildViewById(rootView, id);
      if (daysDropdown == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pick_option_radio_group;
      RadioGroup pickOptionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (pickOptionRadioGroup == null) {
        break missingId;
      }

      id = R.id.radio_delete_after;
      RadioButton radioDeleteAfter = ViewBindings.findChildViewById(rootView, id);
      if (radioDeleteAfter == null) {
        break missingId;
      }

      id = R.id.radio_keep_all;
      RadioButton radioKeepAll = ViewBindings.findChildViewById(rootView, id);
      if (radioKeepAll == null) {
        break missingId;
      }

      id = R.id.red_line;
      // A View lookup cannot fail on type, so a missing id is the only way this step breaks.
      View redLine = ViewBindings.findChildViewById(rootView, id);
      if (redLine == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogSelectHistoryOptionsBinding((LinearLayout) rootView, cancelButton,
          daysDropdown, okButton, pickOptionRadioGroup, radioDeleteAfter, radioKeepAll, redLine);
    }
    // Reached only through a break; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
