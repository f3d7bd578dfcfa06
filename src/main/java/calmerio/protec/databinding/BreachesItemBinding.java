/*
 * Gives typed access to one breach list row: a LinearLayout root with a breach image, a name text
 * and four ImageViews for address, email, password and website. The three-argument inflate accepts
 * a parent, so a row can get its layout parameters without being attached. bind requires all six
 * views and reports the first missing one by resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class BreachesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four images address, email, password and website are separate required views; a row layout
   * lacking any of them cannot be bound.
   */
  @NonNull
  public final ImageView address;

  @NonNull
  public final ImageView breachImage;

  @NonNull
  public final TextView breachName;

  @NonNull
  public final ImageView email;

  @NonNull
  public final ImageView password;

  @NonNull
  public final ImageView website;

  /**
   * Private, so only bind creates instances, after confirming that every view is present.
   */
  private BreachesItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView address,
      @NonNull ImageView breachImage, @NonNull TextView breachName, @NonNull ImageView email,
      @NonNull ImageView password, @NonNull ImageView website) {
    this.rootView = rootView;
    this.address = address;
    this.breachImage = breachImage;
    this.breachName = breachName;
    this.email = email;
    this.password = password;
    this.website = website;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BreachesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BreachesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for the root's layout parameters; with attachToParent false, a null
    // parent is allowed, and the row is returned unattached.
    View root = inflater.inflate(R.layout.breaches_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BreachesItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null. For example, if breach_name is missing, id is
    // R.id.breach_name when the block exits, and email, password and website are never checked.
    missingId: {
      id = R.id.address;
      ImageView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.breach_image;
      ImageView breachImage = ViewBindings.findChildViewById(rootView, id);
      if (breachImage == null) {
        break missingId;
      }

      id = R.id.breach_name;
      TextView breachName = ViewBindings.findChildViewById(rootView, id);
      if (breachName == null) {
        break missingId;
      }

      id = R.id.email;
      ImageView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.password;
      ImageView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.website;
      ImageView website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      // Runs only when all six lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException.
      return new BreachesItemBinding((LinearLayout) rootView, address, breachImage, breachName,
          email, password, website);
    }
    // getResourceName turns the saved ID into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
