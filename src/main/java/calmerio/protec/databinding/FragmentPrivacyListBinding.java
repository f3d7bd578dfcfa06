/*
 * Gives typed access to the views of the fragment_privacy_list layout. inflate builds the tree and
 * passes its root to bind. bind resolves ten required views in field order and throws on the first
 * absent one, and it also looks up bottomButtonContainer and headerContainer, which may be null.
 * The result keeps every reference in a final field, with the root LinearLayout returned by
 * getRoot.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentPrivacyListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allAppsButton;

  @NonNull
  public final RecyclerView appsList;

  @Nullable
  public final LinearLayout bottomButtonContainer;

  /**
   * Bound as a LinearLayout here, while FragmentPrivacyDetailsListBinding binds the same ID as a
   * RelativeLayout. Each cast matches the class its own layout declares.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView goBackButton;

  @Nullable
  public final RelativeLayout headerContainer;

  @NonNull
  public final TextView pageDescription;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final ImageView permissionIcon;

  /**
   * The FrameLayout and the permissionIcon ImageView are bound as separate fields, so each can be
   * changed on its own.
   */
  @NonNull
  public final FrameLayout permissionIconFrame;

  @NonNull
  public final ProgressBar progress;

  private FragmentPrivacyListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allAppsButton, @NonNull RecyclerView appsList,
      @Nullable LinearLayout bottomButtonContainer, @NonNull LinearLayout content,
      @NonNull ImageView goBackButton, @Nullable RelativeLayout headerContainer,
      @NonNull TextView pageDescription, @NonNull TextView pageTitle,
      @NonNull ImageView permissionIcon, @NonNull FrameLayout permissionIconFrame,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.allAppsButton = allAppsButton;
    this.appsList = appsList;
    this.bottomButtonContainer = bottomButtonContainer;
    this.content = content;
    this.goBackButton = goBackButton;
    this.headerContainer = headerContainer;
    this.pageDescription = pageDescription;
    this.pageTitle = pageTitle;
    this.permissionIcon = permissionIcon;
    this.permissionIconFrame = permissionIconFrame;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root stays this layout's LinearLayout. The explicit addView below
    // attaches it only on request and needs parent to be non-null then.
    View root = inflater.inflate(R.layout.fragment_privacy_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its ID is reported.
    int id;
    // Because id is set just before each required lookup, a break leaves it holding the ID of the
    // first required view not found.
    missingId: {
      id = R.id.all_apps_button;
      TextView allAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (allAppsButton == null) {
        break missingId;
      }

      id = R.id.apps_list;
      RecyclerView appsList = ViewBindings.findChildViewById(rootView, id);
      if (appsList == null) {
        break missingId;
      }

      // Optional lookup with an inline ID. A null result is kept, and id is not touched.
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView,
          R.id.bottom_button_container);

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.go_back_button;
      ImageView goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      // Also optional: headerContainer becomes null when the tree has no header_container view.
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView,
          R.id.header_container);

      id = R.id.page_description;
      TextView pageDescription = ViewBindings.findChildViewById(rootView, id);
      if (pageDescription == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.permission_icon;
      ImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionIcon == null) {
        break missingId;
      }

      id = R.id.permission_icon_frame;
      FrameLayout permissionIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (permissionIconFrame == null) {
        break missingId;
      }

      id = R.id.progress;
      // The last required check. If only progress is missing, id still equals R.id.progress when
      // the block is left.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or a ClassCastException is thrown.
      return new FragmentPrivacyListBinding((LinearLayout) rootView, allAppsButton, appsList,
          bottomButtonContainer, content, goBackButton, headerContainer, pageDescription, pageTitle,
          permissionIcon, permissionIconFrame, progress);
    }
    // For example, a missing page_title yields a message whose resource name ends in
    // id/page_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
