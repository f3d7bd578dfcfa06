/*
 * Wraps the fragment_settings layout, whose root is a ScrollView, and exposes two Spinner
 * dropdowns and two TextViews as final typed fields. Either inflate overload creates the tree and
 * passes it to bind, which resolves each child by ID and then either constructs the binding or
 * throws on the first view it cannot find.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind fills it by casting the given view to ScrollView, so a root of
   * any other type throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Spinner auDropdown;

  @NonNull
  public final Spinner languagesDropdown;

  @NonNull
  public final TextView resetIgnored;

  @NonNull
  public final TextView title;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull Spinner auDropdown,
      @NonNull Spinner languagesDropdown, @NonNull TextView resetIgnored,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.auDropdown = auDropdown;
    this.languagesDropdown = languagesDropdown;
    this.resetIgnored = resetIgnored;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout root rather than the parent. The
   * parent only supplies layout parameters. addView then attaches when asked, which requires a
   * non-null parent.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All four views are required, so no field of a returned binding is null. If reset_ignored is
   * absent, id is left at R.id.reset_ignored when the lookup fails, and the thrown
   * NullPointerException names that resource.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.au_dropdown;
      Spinner auDropdown = ViewBindings.findChildViewById(rootView, id);
      if (auDropdown == null) {
        break missingId;
      }

      id = R.id.languages_dropdown;
      Spinner languagesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (languagesDropdown == null) {
        break missingId;
      }

      id = R.id.reset_ignored;
      TextView resetIgnored = ViewBindings.findChildViewById(rootView, id);
      if (resetIgnored == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((ScrollView) rootView, auDropdown, languagesDropdown,
          resetIgnored, title);
    }
    // Reached only through a break. The integer ID is converted to its readable resource name
    // before being put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
