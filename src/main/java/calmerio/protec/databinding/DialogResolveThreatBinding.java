/*
 * Binds the dialog_resolve_threat layout, a LinearLayout root with delete, ignore and uninstall
 * text views, to typed fields. inflate inflates the layout and passes its root to bind. bind finds
 * each of the three views by id and either returns a complete binding or throws with the first
 * missing id.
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

public final class DialogResolveThreatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView ignore;

  @NonNull
  public final TextView uninstall;

  /**
   * Private, so instances exist only after bind has found all three views.
   */
  private DialogResolveThreatBinding(@NonNull LinearLayout rootView, @NonNull TextView delete,
      @NonNull TextView ignore, @NonNull TextView uninstall) {
    this.rootView = rootView;
    this.delete = delete;
    this.ignore = ignore;
    this.uninstall = uninstall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResolveThreatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResolveThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.dialog_resolve_threat, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if asked to attach while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order delete, ignore, uninstall, and stop at the first null. If only
   * uninstall is absent, the first two lookups succeed and the message names uninstall.
   */
  @NonNull
  public static DialogResolveThreatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ignore;
      TextView ignore = ViewBindings.findChildViewById(rootView, id);
      if (ignore == null) {
        break missingId;
      }

      id = R.id.uninstall;
      TextView uninstall = ViewBindings.findChildViewById(rootView, id);
      if (uninstall == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogResolveThreatBinding((LinearLayout) rootView, delete, ignore, uninstall);
    }
    // Reached only by a break; the resource name is read from the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
