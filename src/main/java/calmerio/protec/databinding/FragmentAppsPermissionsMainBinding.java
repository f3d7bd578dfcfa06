/*
 * Binds the main apps-permissions screen layout: a back button, a permission RecyclerView, a
 * progress bar and a RelativeLayout content area under a LinearLayout root. Callers inflate it or
 * bind an existing view, then use getRoot as the screen's view and the fields to drive the list,
 * the progress bar and the back button.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentAppsPermissionsMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView goBackButton;

  @NonNull
  public final RecyclerView permissionList;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentAppsPermissionsMainBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout content, @NonNull ImageView goBackButton,
      @NonNull RecyclerView permissionList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.content = content;
    this.goBackButton = goBackButton;
    this.permissionList = permissionList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppsPermissionsMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root are not converted into layout parameters, so
    // the host container applies its own when the root is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppsPermissionsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's own root for bind; adding it to parent below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_apps_permissions_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppsPermissionsMainBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups run in order: content, back button, list, progress bar. id tracks the current
    // one, so the exception can name whichever failed first.
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.go_back_button;
      ImageView goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.permission_list;
      RecyclerView permissionList = ViewBindings.findChildViewById(rootView, id);
      if (permissionList == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Only reached after all four children were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentAppsPermissionsMainBinding((LinearLayout) rootView, content, goBackButton,
          permissionList, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
