/*
 * Holds direct references to the views of the scan history report layout under a LinearLayout
 * root: an icon, three text lines, a divider and a RecyclerView for threats. inflate creates the
 * layout and passes its root to bind, or bind is called on a root inflated elsewhere. Every view
 * here is required, so bind either returns a binding with all six fields set or throws.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentScanHistoryReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView reportFirstLine;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView reportSecondLine;

  @NonNull
  public final TextView reportThirdLine;

  @NonNull
  public final RecyclerView threatsList;

  private FragmentScanHistoryReportBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView reportFirstLine, @NonNull ImageView reportIcon,
      @NonNull TextView reportSecondLine, @NonNull TextView reportThirdLine,
      @NonNull RecyclerView threatsList) {
    this.rootView = rootView;
    this.divider = divider;
    this.reportFirstLine = reportFirstLine;
    this.reportIcon = reportIcon;
    this.reportSecondLine = reportSecondLine;
    this.reportThirdLine = reportThirdLine;
    this.threatsList = threatsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanHistoryReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanHistoryReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new layout root, not the parent. bind
    // needs that root because it searches beneath it and casts it to LinearLayout. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_scan_history_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanHistoryReportBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // Each step records its ID in id before the lookup, so a break leaves id naming the view that
    // was missing. For example, with divider and report_first_line present but report_icon absent,
    // the message names report_icon and the remaining lookups never run.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      id = R.id.report_third_line;
      TextView reportThirdLine = ViewBindings.findChildViewById(rootView, id);
      if (reportThirdLine == null) {
        break missingId;
      }

      id = R.id.threats_list;
      RecyclerView threatsList = ViewBindings.findChildViewById(rootView, id);
      if (threatsList == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. A root that is not a LinearLayout fails the
      // cast with ClassCastException.
      return new FragmentScanHistoryReportBinding((LinearLayout) rootView, divider, reportFirstLine,
          reportIcon, reportSecondLine, reportThirdLine, threatsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
