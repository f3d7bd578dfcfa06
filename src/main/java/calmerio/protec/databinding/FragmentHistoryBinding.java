/*
 * Binds the views of the history layout to typed fields under a LinearLayout root. inflate
 * inflates the layout without attaching it, attaches it to the parent only on request, then calls
 * bind. bind checks seven required views in field order and constructs the instance only after all
 * are found. The bottom button container is the one optional view and is stored as null when the
 * layout lacks it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the layout has no bottom_button_container, so callers must check it before use.
   */
  @Nullable
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final LinearLayout changeHistory;

  @NonNull
  public final CheckBox checkBoxSelectAll;

  @NonNull
  public final LinearLayout deleteHistory;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout headingList;

  @NonNull
  public final RecyclerView reportsList;

  @NonNull
  public final TextView title;

  /**
   * Private constructor reached only from bind, after every required reference has been confirmed
   * non-null.
   */
  private FragmentHistoryBinding(@NonNull LinearLayout rootView,
      @Nullable LinearLayout bottomButtonContainer, @NonNull LinearLayout changeHistory,
      @NonNull CheckBox checkBoxSelectAll, @NonNull LinearLayout deleteHistory,
      @NonNull View divider, @NonNull LinearLayout headingList, @NonNull RecyclerView reportsList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.changeHistory = changeHistory;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.deleteHistory = deleteHistory;
    this.divider = divider;
    this.headingList = headingList;
    this.reportsList = reportsList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attach returns the layout's own root; a non-null parent still provides
    // layout parameters for it.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    // The bottom button container is optional and may be null.
    int id;
    missingId: {
      // Looked up without assigning id and without a break, so its absence neither stops binding
      // nor changes the ID named by a later failure.
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView,
          R.id.bottom_button_container);

      // The required checks start here, so if change_history and title are both absent, the
      // message names change_history.
      id = R.id.change_history;
      LinearLayout changeHistory = ViewBindings.findChildViewById(rootView, id);
      if (changeHistory == null) {
        break missingId;
      }

      id = R.id.check_box_select_all;
      CheckBox checkBoxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      id = R.id.delete_history;
      LinearLayout deleteHistory = ViewBindings.findChildViewById(rootView, id);
      if (deleteHistory == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.heading_list;
      LinearLayout headingList = ViewBindings.findChildViewById(rootView, id);
      if (headingList == null) {
        break missingId;
      }

      id = R.id.reports_list;
      RecyclerView reportsList = ViewBindings.findChildViewById(rootView, id);
      if (reportsList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all seven
      // children were found.
      return new FragmentHistoryBinding((LinearLayout) rootView, bottomButtonContainer,
          changeHistory, checkBoxSelectAll, deleteHistory, divider, headingList, reportsList, title);
    }
    // id still holds the ID whose lookup failed; its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
