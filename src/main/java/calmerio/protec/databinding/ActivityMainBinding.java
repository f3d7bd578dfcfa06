/*
 * Gives typed access to the main screen: a FrameLayout root around a drawer layout, toolbar, menu
 * list, navigation view and content area, plus a trial panel with a message, a days-remaining
 * text, a close icon and an upgrade button. Both inflate overloads inflate the layout and pass the
 * root to bind. bind looks up thirteen views in a fixed order. It builds the binding only when all
 * are present; otherwise it throws an exception naming the first missing ID.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import calmerio.protec.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and returned through getRoot as a FrameLayout; the drawer is a separate field found
   * beneath it, not the root itself.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeTrialDialog;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView daysRemainingView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ListView lstMenuItems;

  @NonNull
  public final LinearLayout mainContentLayout;

  /**
   * Typed as the Material library NavigationView, so the layout must declare that class, or a
   * subclass, under nav_view.
   */
  @NonNull
  public final NavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarMenu;

  @NonNull
  public final LinearLayout trialView;

  @NonNull
  public final TextView trialViewMessage;

  @NonNull
  public final TextView upgradeButton;

  /**
   * Private, so every instance comes from bind with all thirteen views non-null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeTrialDialog, @NonNull FrameLayout contentFrame,
      @NonNull TextView daysRemainingView, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView logo, @NonNull ListView lstMenuItems,
      @NonNull LinearLayout mainContentLayout, @NonNull NavigationView navView,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarMenu, @NonNull LinearLayout trialView,
      @NonNull TextView trialViewMessage, @NonNull TextView upgradeButton) {
    this.rootView = rootView;
    this.closeTrialDialog = closeTrialDialog;
    this.contentFrame = contentFrame;
    this.daysRemainingView = daysRemainingView;
    this.drawerLayout = drawerLayout;
    this.logo = logo;
    this.lstMenuItems = lstMenuItems;
    this.mainContentLayout = mainContentLayout;
    this.navView = navView;
    this.toolbar = toolbar;
    this.toolbarMenu = toolbarMenu;
    this.trialView = trialView;
    this.trialViewMessage = trialViewMessage;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters without attaching the root. A true attachToParent with
    // a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order and stop at the first miss. For example, if both
    // close_trial_dialog and upgrade_button were absent, only close_trial_dialog would be
    // reported, because it is checked first.
    missingId: {
      id = R.id.close_trial_dialog;
      ImageView closeTrialDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeTrialDialog == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.days_remaining_view;
      TextView daysRemainingView = ViewBindings.findChildViewById(rootView, id);
      if (daysRemainingView == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.lst_menu_items;
      ListView lstMenuItems = ViewBindings.findChildViewById(rootView, id);
      if (lstMenuItems == null) {
        break missingId;
      }

      id = R.id.main_content_layout;
      LinearLayout mainContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }

      // findChildViewById returns its result cast to the variable's type, so a view with this ID
      // but a different class throws ClassCastException here instead of breaking to the
      // missing-view error.
      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_menu;
      ImageView toolbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMenu == null) {
        break missingId;
      }

      id = R.id.trial_view;
      LinearLayout trialView = ViewBindings.findChildViewById(rootView, id);
      if (trialView == null) {
        break missingId;
      }

      id = R.id.trial_view_message;
      TextView trialViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (trialViewMessage == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException after all lookups
      // pass.
      return new ActivityMainBinding((FrameLayout) rootView, closeTrialDialog, contentFrame,
          daysRemainingView, drawerLayout, logo, lstMenuItems, mainContentLayout, navView, toolbar,
          toolbarMenu, trialView, trialViewMessage, upgradeButton);
    }
    // Reached only through a break, so id always holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
