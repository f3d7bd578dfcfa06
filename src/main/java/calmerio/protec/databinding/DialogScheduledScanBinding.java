/*
 * Binds the dialog_scheduled_scan layout to typed fields: cancel and ok text views, a description
 * text view, and frame, which is the LinearLayout root itself. inflate inflates the layout and
 * passes its root to bind. bind resolves the three text views by id and throws on the first one
 * missing.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogScheduledScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  /**
   * Filled in bind with the root view, not with a child found by id, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView textDescriptionAllAccessPermission;

  private DialogScheduledScanBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull LinearLayout frame, @NonNull TextView ok,
      @NonNull TextView textDescriptionAllAccessPermission) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.frame = frame;
    this.ok = ok;
    this.textDescriptionAllAccessPermission = textDescriptionAllAccessPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScheduledScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScheduledScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the returned view; a parent only supplies its layout
    // parameters.
    View root = inflater.inflate(R.layout.dialog_scheduled_scan, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up cancel, ok and textDescriptionAllAccessPermission in order, breaking at the first
   * null. If ok is absent, the message names ok even though frame was already taken from the root.
   */
  @NonNull
  public static DialogScheduledScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // No lookup and no id change are needed; the cast throws ClassCastException when the root is
      // not a LinearLayout.
      LinearLayout frame = (LinearLayout) rootView;

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.textDescriptionAllAccessPermission;
      TextView textDescriptionAllAccessPermission = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionAllAccessPermission == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new DialogScheduledScanBinding((LinearLayout) rootView, cancel, frame, ok,
          textDescriptionAllAccessPermission);
    }
    // Reached only by a break; the failing id is turned into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
