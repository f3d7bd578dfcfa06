/*
 * Binds the views of the homepage layout to typed fields: a ConstraintLayout root holding a URL
 * text field and a set of image views. inflate creates the layout and delegates to bind, which
 * requires all ten child views. The instance is constructed only after every lookup succeeds. No
 * view here is optional, so any absent ID ends binding with an exception that names the first one
 * missing.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentHomepageWebviewBinding implements ViewBinding {
  /**
   * Top view of the layout; constraintLayout below is found by ID among the root's descendants, so
   * it is a separate nested view and not this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView googleIcon;

  /**
   * The one editable view in the binding, typed as EditText so callers can read and replace its
   * text directly.
   */
  @NonNull
  public final EditText homepageUrlEdit;

  @NonNull
  public final ImageView openAmazon;

  @NonNull
  public final ImageView openChrome;

  @NonNull
  public final ImageView openReddit;

  @NonNull
  public final ImageView openWiki;

  @NonNull
  public final ImageView openYahoo;

  @NonNull
  public final ImageView openYoutube;

  @NonNull
  public final ImageView searchOnWeb;

  /**
   * Private, so instances come only from bind once all ten child references have been found.
   */
  private FragmentHomepageWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView googleIcon,
      @NonNull EditText homepageUrlEdit, @NonNull ImageView openAmazon,
      @NonNull ImageView openChrome, @NonNull ImageView openReddit, @NonNull ImageView openWiki,
      @NonNull ImageView openYahoo, @NonNull ImageView openYoutube,
      @NonNull ImageView searchOnWeb) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.googleIcon = googleIcon;
    this.homepageUrlEdit = homepageUrlEdit;
    this.openAmazon = openAmazon;
    this.openChrome = openChrome;
    this.openReddit = openReddit;
    this.openWiki = openWiki;
    this.openYahoo = openYahoo;
    this.openYoutube = openYoutube;
    this.searchOnWeb = searchOnWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomepageWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomepageWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the root View itself is returned; a non-null parent
    // still contributes layout parameters.
    View root = inflater.inflate(R.layout.fragment_homepage_webview, parent, false);
    // attachToParent set to true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows any attach, so a missing view is reported after the root has already joined
    // the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomepageWebviewBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Checks run in field order, starting with the nested constraintLayout; if it is absent, the
      // error names it even when later views are missing too.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.googleIcon;
      ImageView googleIcon = ViewBindings.findChildViewById(rootView, id);
      if (googleIcon == null) {
        break missingId;
      }

      id = R.id.homepage_url_edit;
      EditText homepageUrlEdit = ViewBindings.findChildViewById(rootView, id);
      if (homepageUrlEdit == null) {
        break missingId;
      }

      id = R.id.openAmazon;
      ImageView openAmazon = ViewBindings.findChildViewById(rootView, id);
      if (openAmazon == null) {
        break missingId;
      }

      id = R.id.openChrome;
      ImageView openChrome = ViewBindings.findChildViewById(rootView, id);
      if (openChrome == null) {
        break missingId;
      }

      id = R.id.openReddit;
      ImageView openReddit = ViewBindings.findChildViewById(rootView, id);
      if (openReddit == null) {
        break missingId;
      }

      id = R.id.openWiki;
      ImageView openWiki = ViewBindings.findChildViewById(rootView, id);
      if (openWiki == null) {
        break missingId;
      }

      id = R.id.openYahoo;
      ImageView openYahoo = ViewBindings.findChildViewById(rootView, id);
      if (openYahoo == null) {
        break missingId;
      }

      id = R.id.openYoutube;
      ImageView openYoutube = ViewBindings.findChildViewById(rootView, id);
      if (openYoutube == null) {
        break missingId;
      }

      id = R.id.searchOnWeb;
      ImageView searchOnWeb = ViewBindings.findChildViewById(rootView, id);
      if (searchOnWeb == null) {
        break missingId;
      }

      // Reached only when all ten views exist; the cast requires the root passed to bind to be a
      // ConstraintLayout.
      return new FragmentHomepageWebviewBinding((ConstraintLayout) rootView, constraintLayout,
          googleIcon, homepageUrlEdit, openAmazon, openChrome, openReddit, openWiki, openYahoo,
          openYoutube, searchOnWeb);
    }
    // id names the view whose lookup failed, converted to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
