/*
 * Gives typed access to the views of the fragment_privacy_details_list layout. inflate builds the
 * tree, and bind resolves each child by ID in field order. The required views throw on the first
 * absence, while bottomButtonContainer, headerContainer and both uninstall text views may be null.
 * The result keeps the references in final fields and returns its LinearLayout root from getRoot.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentPrivacyDetailsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A RecyclerView found by ID; bind only locates it and sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView appDetailsList;

  @Nullable
  public final LinearLayout bottomButtonContainer;

  /**
   * The same content ID is bound as a LinearLayout in FragmentPrivacyListBinding. Each binding
   * casts to the class its own layout uses there.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView detailsAppDescription;

  @NonNull
  public final ImageView detailsAppIcon;

  @NonNull
  public final TextView detailsAppName;

  @NonNull
  public final ImageView goBackButton;

  @Nullable
  public final RelativeLayout headerContainer;

  @NonNull
  public final TextView noPermissionsWarning;

  /**
   * uninstallApp and uninstallApp1 come from two distinct IDs, uninstallApp and uninstall_app.
   * Either, both or neither may be found, and each field is null when its view is absent.
   */
  @Nullable
  public final TextView uninstallApp;

  @Nullable
  public final TextView uninstallApp1;

  /**
   * Called only from bind after the required views are found; the optional arguments may be null.
   */
  private FragmentPrivacyDetailsListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView appDetailsList, @Nullable LinearLayout bottomButtonContainer,
      @NonNull RelativeLayout content, @NonNull TextView detailsAppDescription,
      @NonNull ImageView detailsAppIcon, @NonNull TextView detailsAppName,
      @NonNull ImageView goBackButton, @Nullable RelativeLayout headerContainer,
      @NonNull TextView noPermissionsWarning, @Nullable TextView uninstallApp,
      @Nullable TextView uninstallApp1) {
    this.rootView = rootView;
    this.appDetailsList = appDetailsList;
    this.bottomButtonContainer = bottomButtonContainer;
    this.content = content;
    this.detailsAppDescription = detailsAppDescription;
    this.detailsAppIcon = detailsAppIcon;
    this.detailsAppName = detailsAppName;
    this.goBackButton = goBackButton;
    this.headerContainer = headerContainer;
    this.noPermissionsWarning = noPermissionsWarning;
    this.uninstallApp = uninstallApp;
    this.uninstallApp1 = uninstallApp1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrivacyDetailsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrivacyDetailsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own LinearLayout. A given parent only
    // provides LayoutParams, and the addView below attaches root when asked.
    View root = inflater.inflate(R.layout.fragment_privacy_details_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrivacyDetailsListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and its ID is reported.
    int id;
    // id is reassigned only before required lookups, so after a break it holds the ID of the first
    // required view that was not found.
    missingId: {
      id = R.id.app_details_list;
      RecyclerView appDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (appDetailsList == null) {
        break missingId;
      }

      // Optional lookup: the ID is passed inline and id is left unchanged, so a null here never
      // triggers the exception.
      LinearLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView,
          R.id.bottom_button_container);

      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.details_app_description;
      TextView detailsAppDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailsAppDescription == null) {
        break missingId;
      }

      id = R.id.details_app_icon;
      ImageView detailsAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailsAppIcon == null) {
        break missingId;
      }

      id = R.id.details_app_name;
      TextView detailsAppName = ViewBindings.findChildViewById(rootView, id);
      if (detailsAppName == null) {
        break missingId;
      }

      id = R.id.go_back_button;
      ImageView goBackButton = ViewBindings.findChildViewById(rootView, id);
      if (goBackButton == null) {
        break missingId;
      }

      // Optional like bottomButtonContainer; the field is null if the layout lacks
      // header_container.
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView,
          R.id.header_container);

      id = R.id.no_permissions_warning;
      TextView noPermissionsWarning = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionsWarning == null) {
        break missingId;
      }

      TextView uninstallApp = ViewBindings.findChildViewById(rootView, R.id.uninstallApp);

      TextView uninstallApp1 = ViewBindings.findChildViewById(rootView, R.id.uninstall_app);

      // The cast needs the inflated root to be a LinearLayout; otherwise a ClassCastException is
      // thrown here.
      return new FragmentPrivacyDetailsListBinding((LinearLayout) rootView, appDetailsList,
          bottomButtonContainer, content, detailsAppDescription, detailsAppIcon, detailsAppName,
          goBackButton, headerContainer, noPermissionsWarning, uninstallApp, uninstallApp1);
    }
    // Converts the stored ID to its resource name for the message. For example, if go_back_button
    // was missing, the name ends in id/go_back_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
