/*
 * Wraps the dark web scanner screen's views in typed fields: the two scan type images, the input
 * field, the scan container and the progress bar. inflate hands the new root to bind, and bind
 * checks all five children before building an instance. The constructor is private, so every
 * instance comes from bind and holds no missing view.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

/**
 * Typed references to the views of fragment_dark_web_scanner: the scan type choice, the input
 * field, the scan button and the progress indicator.
 */
public final class FragmentDarkWebScannerBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, as the ViewBinding interface expects.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout darkWebScan;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView selectTypeEmail;

    @NonNull
    public final ImageView selectTypePassword;

    private FragmentDarkWebScannerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout darkWebScan, @NonNull EditText inputField,
            @NonNull ProgressBar progress, @NonNull ImageView selectTypeEmail,
            @NonNull ImageView selectTypePassword) {
        this.rootView = rootView;
        this.darkWebScan = darkWebScan;
        this.inputField = inputField;
        this.progress = progress;
        this.selectTypeEmail = selectTypeEmail;
        this.selectTypePassword = selectTypePassword;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDarkWebScannerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params until a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDarkWebScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Adding the root to it happens next, so bind
        // receives the layout's root either way. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_dark_web_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDarkWebScannerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in a fixed order, dark_web_scan first and select_type_password last. If
            // several views are missing, only the earliest one in this order is reported.
            id = R.id.dark_web_scan;
            // findChildViewById is generic, so a view of another class under this id fails with
            // ClassCastException here rather than returning null.
            LinearLayout darkWebScan = ViewBindings.findChildViewById(rootView, id);
            if (darkWebScan == null) {
                break missingId;
            }

            id = R.id.input_field;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.select_type_email;
            ImageView selectTypeEmail = ViewBindings.findChildViewById(rootView, id);
            if (selectTypeEmail == null) {
                break missingId;
            }

            id = R.id.select_type_password;
            ImageView selectTypePassword = ViewBindings.findChildViewById(rootView, id);
            if (selectTypePassword == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The cast throws if the root is not a
            // LinearLayout.
            return new FragmentDarkWebScannerBinding((LinearLayout) rootView, darkWebScan,
                    inputField, progress, selectTypeEmail, selectTypePassword);
        }
        // Gives the id's package:type/entry name, so the exception names the missing view rather
        // than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
