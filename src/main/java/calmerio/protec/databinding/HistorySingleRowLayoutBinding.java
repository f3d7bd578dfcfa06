/*
 * Binds one row of the history_single_row_layout layout: a delete checkbox, a clickable area and
 * four text fields under a LinearLayout root. The inflate overloads inflate the layout and then
 * call bind. A list adapter can also call bind on a row view it already holds. bind checks each of
 * the six ids in turn and constructs the object only after all of them are found, so every field
 * is non-null for the life of the instance.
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

public final class HistorySingleRowLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxDelete;

  @NonNull
  public final LinearLayout clickableArea;

  @NonNull
  public final TextView issues;

  @NonNull
  public final TextView scanDate;

  @NonNull
  public final TextView scanDuration;

  @NonNull
  public final TextView scanTime;

  /**
   * Private, so the only way to get an instance is through bind, after its null checks.
   */
  private HistorySingleRowLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxDelete, @NonNull LinearLayout clickableArea,
      @NonNull TextView issues, @NonNull TextView scanDate, @NonNull TextView scanDuration,
      @NonNull TextView scanTime) {
    this.rootView = rootView;
    this.checkBoxDelete = checkBoxDelete;
    this.clickableArea = clickableArea;
    this.issues = issues;
    this.scanDate = scanDate;
    this.scanDuration = scanDuration;
    this.scanTime = scanTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistorySingleRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistorySingleRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the row root itself. If attachToParent is
    // true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.history_single_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistorySingleRowLayoutBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so the exception can name the view that was missing.
    int id;
    missingId: {
      id = R.id.check_box_delete;
      // The first lookup. If the checkbox is missing, the later ids are never checked and this id
      // is the one reported.
      CheckBox checkBoxDelete = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxDelete == null) {
        break missingId;
      }

      // The id is matched exactly as R.id.clickableArea, unlike the snake_case ids around it.
      id = R.id.clickableArea;
      LinearLayout clickableArea = ViewBindings.findChildViewById(rootView, id);
      if (clickableArea == null) {
        break missingId;
      }

      id = R.id.issues;
      TextView issues = ViewBindings.findChildViewById(rootView, id);
      if (issues == null) {
        break missingId;
      }

      id = R.id.scan_date;
      TextView scanDate = ViewBindings.findChildViewById(rootView, id);
      if (scanDate == null) {
        break missingId;
      }

      id = R.id.scan_duration;
      TextView scanDuration = ViewBindings.findChildViewById(rootView, id);
      if (scanDuration == null) {
        break missingId;
      }

      id = R.id.scan_time;
      TextView scanTime = ViewBindings.findChildViewById(rootView, id);
      if (scanTime == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the row root is of another type.
      return new HistorySingleRowLayoutBinding((LinearLayout) rootView, checkBoxDelete,
          clickableArea, issues, scanDate, scanDuration, scanTime);
    }
    // getResourceName returns the package:type/entry form, for example
    // "calmerio.protec:id/scan_date" when the date view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
