/*
 * Binds the fragment_uninstall layout, a LinearLayout root holding four TextViews, to final typed
 * fields. Either inflate overload builds the tree and hands it to bind. bind looks up each
 * TextView by ID and throws on the first one that is absent, so every field of a returned binding
 * is non-null.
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

public final class FragmentUninstallBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind fills it with a cast to LinearLayout, so the layout root must be
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView removeFromAdministrators;

  @NonNull
  public final TextView step;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView uninstallTextView;

  /**
   * Private, so instances come only from bind after all four lookups have succeeded.
   */
  private FragmentUninstallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView removeFromAdministrators, @NonNull TextView step, @NonNull TextView title,
      @NonNull TextView uninstallTextView) {
    this.rootView = rootView;
    this.removeFromAdministrators = removeFromAdministrators;
    this.step = step;
    this.title = title;
    this.uninstallTextView = uninstallTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUninstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout root, which bind needs, instead
   * of the parent. Attaching is then done by addView, which needs a non-null parent when
   * attachToParent is true.
   */
  @NonNull
  public static FragmentUninstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_uninstall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All four views are required. If step is missing, remove_from_administrators is found, id
   * becomes R.id.step, and the null lookup breaks out of the block. The message then names step,
   * and title is never searched for.
   */
  @NonNull
  public static FragmentUninstallBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.remove_from_administrators;
      TextView removeFromAdministrators = ViewBindings.findChildViewById(rootView, id);
      if (removeFromAdministrators == null) {
        break missingId;
      }

      id = R.id.step;
      TextView step = ViewBindings.findChildViewById(rootView, id);
      if (step == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uninstall_text_view;
      TextView uninstallTextView = ViewBindings.findChildViewById(rootView, id);
      if (uninstallTextView == null) {
        break missingId;
      }

      return new FragmentUninstallBinding((LinearLayout) rootView, removeFromAdministrators, step,
          title, uninstallTextView);
    }
    // Reached only through a break. The integer ID is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
