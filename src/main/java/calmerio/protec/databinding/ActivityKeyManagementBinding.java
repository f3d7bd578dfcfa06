/*
 * Wraps the root of the key management layout, a ConstraintLayout with no child views exposed as
 * fields. The inflate overloads inflate the layout and hand the root to bind. bind only rejects
 * null and casts, so no view inside the layout is required.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import calmerio.protec.R;

public final class ActivityKeyManagementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityKeyManagementBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeyManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeyManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the root's layout parameters without attaching it. When attachToParent
    // is true, the parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.activity_key_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeyManagementBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new ActivityKeyManagementBinding((ConstraintLayout) rootView);
  }
}
