/*
 * Binds the views of the dialog_document_scanner_settings layout, whose root is a ScrollView, to
 * typed final fields. inflate inflates the layout and passes the root to bind. bind resolves eight
 * views by id, fails on the first one that is absent, and then builds the binding through the
 * private constructor. The text input, list, checkbox and buttons are only held here; no listener,
 * adapter or text is set on them.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class DialogDocumentScannerSettingsBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so bind needs the inflated root to be one; getRoot then returns it
   * without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView addNew;

  @NonNull
  public final TextView buttonAdd;

  @NonNull
  public final TextView buttonScan;

  @NonNull
  public final CheckBox checkboxDontShowItAgain;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final EditText termInput;

  /**
   * Holds only the view reference; no adapter or layout manager is attached in this class.
   */
  @NonNull
  public final RecyclerView termList;

  @NonNull
  public final TextView textView1;

  private DialogDocumentScannerSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView addNew, @NonNull TextView buttonAdd, @NonNull TextView buttonScan,
      @NonNull CheckBox checkboxDontShowItAgain, @NonNull ImageView closeButton,
      @NonNull EditText termInput, @NonNull RecyclerView termList, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.addNew = addNew;
    this.buttonAdd = buttonAdd;
    this.buttonScan = buttonScan;
    this.checkboxDontShowItAgain = checkboxDontShowItAgain;
    this.closeButton = closeButton;
    this.termInput = termInput;
    this.termList = termList;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDocumentScannerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root has no container layout parameters
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDocumentScannerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view the layout root; with true the inflater would return
    // the parent instead, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_document_scanner_settings, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in the order below and breaks out at the first miss, leaving that id in id. If
   * term_input and term_list are both absent, the message names term_input, because term_list is
   * never looked up.
   */
  @NonNull
  public static DialogDocumentScannerSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_new;
      TextView addNew = ViewBindings.findChildViewById(rootView, id);
      if (addNew == null) {
        break missingId;
      }

      id = R.id.button_add;
      TextView buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.button_scan;
      TextView buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.checkbox_dont_show_it_again;
      CheckBox checkboxDontShowItAgain = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDontShowItAgain == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.term_input;
      EditText termInput = ViewBindings.findChildViewById(rootView, id);
      if (termInput == null) {
        break missingId;
      }

      id = R.id.term_list;
      RecyclerView termList = ViewBindings.findChildViewById(rootView, id);
      if (termList == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The ScrollView cast throws ClassCastException for any other root type, even when every
      // child was found.
      return new DialogDocumentScannerSettingsBinding((ScrollView) rootView, addNew, buttonAdd,
          buttonScan, checkboxDontShowItAgain, closeButton, termInput, termList, textView1);
    }
    // Reached only by a break; turns the failing numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
