/*
 * Holds direct references to the views of the scan report layout under a FrameLayout root: report
 * icon and text lines, a RecyclerView of threats, an error message, back, ignore and delete
 * controls, two last-present containers and three optional views. inflate creates the layout and
 * passes its root to bind, which can also take a root inflated elsewhere. bind resolves the
 * fourteen required views in field order and throws on the first one missing, while the three
 * optional views are stored as null when absent. The private constructor only assigns what bind
 * found.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentScanReportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView backToMain;

  /**
   * Like textView4 and textView5, this is looked up without a check, so each of the three is null
   * when the inflated layout has no view with its ID and must be tested before use.
   */
  @Nullable
  public final LinearLayout bottomButtonContainer;

  @NonNull
  public final LinearLayout deleteThreats;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final LinearLayout ignoreDeleteButtons;

  @NonNull
  public final LinearLayout ignoreThreats;

  /**
   * Both last-present containers are required, so bind fails unless the layout contains each of
   * them.
   */
  @NonNull
  public final LinearLayout lastPresent;

  @NonNull
  public final LinearLayout lastPresentNoIssues;

  @NonNull
  public final TextView reportFirstLine;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView reportSecondLine;

  @NonNull
  public final TextView reportSecondLineNoIssues;

  @NonNull
  public final TextView reportThirdLine;

  @Nullable
  public final TextView textView4;

  @Nullable
  public final TextView textView5;

  @NonNull
  public final RecyclerView threatsList;

  private FragmentScanReportBinding(@NonNull FrameLayout rootView, @NonNull TextView backToMain,
      @Nullable LinearLayout bottomButtonContainer, @NonNull LinearLayout deleteThreats,
      @NonNull View divider, @NonNull TextView errorMessage,
      @NonNull LinearLayout ignoreDeleteButtons, @NonNull LinearLayout ignoreThreats,
      @NonNull LinearLayout lastPresent, @NonNull LinearLayout lastPresentNoIssues,
      @NonNull TextView reportFirstLine, @NonNull ImageView reportIcon,
      @NonNull TextView reportSecondLine, @NonNull TextView reportSecondLineNoIssues,
      @NonNull TextView reportThirdLine, @Nullable TextView textView4, @Nullable TextView textView5,
      @NonNull RecyclerView threatsList) {
    this.rootView = rootView;
    this.backToMain = backToMain;
    this.bottomButtonContainer = bottomButtonContainer;
    this.deleteThreats = deleteThreats;
    this.divider = divider;
    this.errorMessage = errorMessage;
    this.ignoreDeleteButtons = ignoreDeleteButtons;
    this.ignoreThreats = ignoreThreats;
    this.lastPresent = lastPresent;
    this.lastPresentNoIssues = lastPresentNoIssues;
    this.reportFirstLine = reportFirstLine;
    this.reportIcon = reportIcon;
    this.reportSecondLine = reportSecondLine;
    this.reportSecondLineNoIssues = reportSecondLineNoIssues;
    this.reportThirdLine = reportThirdLine;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.threatsList = threatsList;
  }

  /**
   * Returns a FrameLayout, unlike the LinearLayout roots of the other three bindings, matching the
   * cast in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout's root rather than the parent. The manual addView
    // follows only when attachToParent is true, and then it needs a non-null parent. bind must
    // receive the root itself, since it casts it to FrameLayout.
    View root = inflater.inflate(R.layout.fragment_scan_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanReportBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Each required step stores its ID in id before searching, and a null result breaks to the
    // exception with that ID. For example, if back_to_main and delete_threats are found but
    // divider is not, id equals R.id.divider at the break, and the later lookups, including
    // error_message, never run.
    missingId: {
      id = R.id.back_to_main;
      TextView backToMain = ViewBindings.findChildViewById(rootView, id);
      if (backToMain == null) {
        break missingId;
      }

      // Optional lookups pass their ID directly, so id keeps the last required ID and a missing
      // optional view never ends the block.
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_button_container);

      id = R.id.delete_threats;
      LinearLayout deleteThreats = ViewBindings.findChildViewById(rootView, id);
      if (deleteThreats == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.ignore_delete_buttons;
      LinearLayout ignoreDeleteButtons = ViewBindings.findChildViewById(rootView, id);
      if (ignoreDeleteButtons == null) {
        break missingId;
      }

      id = R.id.ignore_threats;
      LinearLayout ignoreThreats = ViewBindings.findChildViewById(rootView, id);
      if (ignoreThreats == null) {
        break missingId;
      }

      id = R.id.last_present;
      LinearLayout lastPresent = ViewBindings.findChildViewById(rootView, id);
      if (lastPresent == null) {
        break missingId;
      }

      id = R.id.last_present_no_issues;
      LinearLayout lastPresentNoIssues = ViewBindings.findChildViewById(rootView, id);
      if (lastPresentNoIssues == null) {
        break missingId;
      }

      id = R.id.report_first_line;
      TextView reportFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (reportFirstLine == null) {
        break missingId;
      }

      id = R.id.report_icon;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.report_second_line;
      TextView reportSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (reportSecondLine == null) {
        break missingId;
      }

      id = R.id.report_second_line_no_issues;
      TextView reportSecondLineNoIssues = ViewBindings.findChildViewById(rootView, id);
      if (reportSecondLineNoIssues == null) {
        break missingId;
      }

      id = R.id.report_third_line;
      TextView reportThirdLine = ViewBindings.findChildViewById(rootView, id);
      if (reportThirdLine == null) {
        break missingId;
      }

      // These two optional lookups sit between report_third_line and threats_list. A missing
      // threats_list is still reported correctly because id is set to R.id.threats_list right
      // before that lookup.
      TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);

      TextView textView5 = ViewBindings.findChildViewById(rootView, R.id.textView5);

      id = R.id.threats_list;
      RecyclerView threatsList = ViewBindings.findChildViewById(rootView, id);
      if (threatsList == null) {
        break missingId;
      }

      // Reached only when all fourteen required views were found. The cast throws
      // ClassCastException if rootView is not a FrameLayout.
      return new FragmentScanReportBinding((FrameLayout) rootView, backToMain, bottomButtonContainer,
          deleteThreats, divider, errorMessage, ignoreDeleteButtons, ignoreThreats, lastPresent,
          lastPresentNoIssues, reportFirstLine, reportIcon, reportSecondLine,
          reportSecondLineNoIssues, reportThirdLine, textView4, textView5, threatsList);
    }
    // getResourceName converts the ID left in id into its full package:type/entry name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
