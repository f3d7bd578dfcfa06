/*
 * Holds typed, final references to the views of the dialog_descrition_for_all_access_permission
 * layout so callers skip repeated id lookups. Callers get an instance from inflate, which inflates
 * the layout and hands its root to bind, or call bind directly on a root they already have. bind
 * resolves eleven child views by id and then calls the private constructor, so the constructor
 * never sees a missing view. The root must be a LinearLayout, and frame refers to that same root
 * object rather than to a child. Each binding stays tied to the one view tree it was built from.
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

public final class DialogDescritionForAllAccessPermissionBinding implements ViewBinding {
  /**
   * The same object bind received, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allFilesAccessAvlayout;

  @NonNull
  public final ImageView allowAccessToAllFiles;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView cancelDoc;

  @NonNull
  public final TextView cancelImg;

  @NonNull
  public final LinearLayout documentScannerLayout;

  /**
   * Not found by id: bind fills it with the root view itself, so frame and getRoot() are the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final LinearLayout imageLockerLayout;

  @NonNull
  public final TextView ok;

  @NonNull
  public final TextView okDoc;

  @NonNull
  public final TextView okImg;

  @NonNull
  public final TextView textDescriptionAllAccessPermission;

  /**
   * Private so that instances come only from bind, which has already rejected any missing view
   * before calling it.
   */
  private DialogDescritionForAllAccessPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allFilesAccessAvlayout, @NonNull ImageView allowAccessToAllFiles,
      @NonNull TextView cancel, @NonNull TextView cancelDoc, @NonNull TextView cancelImg,
      @NonNull LinearLayout documentScannerLayout, @NonNull LinearLayout frame,
      @NonNull LinearLayout imageLockerLayout, @NonNull TextView ok, @NonNull TextView okDoc,
      @NonNull TextView okImg, @NonNull TextView textDescriptionAllAccessPermission) {
    this.rootView = rootView;
    this.allFilesAccessAvlayout = allFilesAccessAvlayout;
    this.allowAccessToAllFiles = allowAccessToAllFiles;
    this.cancel = cancel;
    this.cancelDoc = cancelDoc;
    this.cancelImg = cancelImg;
    this.documentScannerLayout = documentScannerLayout;
    this.frame = frame;
    this.imageLockerLayout = imageLockerLayout;
    this.ok = ok;
    this.okDoc = okDoc;
    this.okImg = okImg;
    this.textDescriptionAllAccessPermission = textDescriptionAllAccessPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is not attached anywhere and gets no layout parameters from
   * a container.
   */
  @NonNull
  public static DialogDescritionForAllAccessPermissionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDescritionForAllAccessPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the parent only supplies layout parameters and the inflater
    // returns the layout's own root, not the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_descrition_for_all_access_permission, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view beneath rootView in a fixed order and stops at the first one not
   * found. id always holds the last id tried, so it names the missing view in the exception. For
   * example, if both cancelDoc and okImg are absent, cancelDoc is reported because it is checked
   * earlier and okImg is never reached. The root must be a LinearLayout, or the casts throw
   * ClassCastException.
   */
  @NonNull
  public static DialogDescritionForAllAccessPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.allFilesAccessAvlayout;
      LinearLayout allFilesAccessAvlayout = ViewBindings.findChildViewById(rootView, id);
      if (allFilesAccessAvlayout == null) {
        break missingId;
      }

      id = R.id.allow_access_to_all_files;
      ImageView allowAccessToAllFiles = ViewBindings.findChildViewById(rootView, id);
      if (allowAccessToAllFiles == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancelDoc;
      TextView cancelDoc = ViewBindings.findChildViewById(rootView, id);
      if (cancelDoc == null) {
        break missingId;
      }

      id = R.id.cancelImg;
      TextView cancelImg = ViewBindings.findChildViewById(rootView, id);
      if (cancelImg == null) {
        break missingId;
      }

      id = R.id.documentScannerLayout;
      LinearLayout documentScannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentScannerLayout == null) {
        break missingId;
      }

      // No id is set and no null check is made because the root itself is used; a root that is not
      // a LinearLayout makes this cast fail.
      LinearLayout frame = (LinearLayout) rootView;

      id = R.id.imageLockerLayout;
      LinearLayout imageLockerLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLockerLayout == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.okDoc;
      TextView okDoc = ViewBindings.findChildViewById(rootView, id);
      if (okDoc == null) {
        break missingId;
      }

      id = R.id.okImg;
      TextView okImg = ViewBindings.findChildViewById(rootView, id);
      if (okImg == null) {
        break missingId;
      }

      id = R.id.textDescriptionAllAccessPermission;
      TextView textDescriptionAllAccessPermission = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionAllAccessPermission == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so none of the arguments is null.
      return new DialogDescritionForAllAccessPermissionBinding((LinearLayout) rootView,
          allFilesAccessAvlayout, allowAccessToAllFiles, cancel, cancelDoc, cancelImg,
          documentScannerLayout, frame, imageLockerLayout, ok, okDoc, okImg,
          textDescriptionAllAccessPermission);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
