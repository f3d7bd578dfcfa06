/*
 * Wraps the breach detail screen's views in typed fields. One image shows the breach, and text
 * views hold its name, source, type, date, description, recommendations and the person's email,
 * address and city. A back view and a bottom button container complete the screen. inflate builds
 * the tree and hands its root to bind. bind looks up all twelve children in a fixed order, then
 * returns an instance or throws naming the first id it could not find. Callers fill the text
 * fields after binding, since binding sets no content.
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

/**
 * Typed references to the views of fragment_dark_web_scanner_breach, the details of one breach.
 */
public final class FragmentDarkWebScannerBreachBinding implements ViewBinding {
    /**
     * Returned by getRoot and otherwise hidden, as the ViewBinding contract expects.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView address;

    /**
     * A TextView, so bind fails with ClassCastException if the layout gives this id a view that is
     * not a TextView.
     */
    @NonNull
    public final TextView back;

    /**
     * Typed as LinearLayout, so the layout must use a LinearLayout or subclass for this id.
     */
    @NonNull
    public final LinearLayout bottomScanButtonContainer;

    @NonNull
    public final ImageView breachImage;

    @NonNull
    public final TextView city;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView email;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView recommendations;

    @NonNull
    public final TextView source;

    @NonNull
    public final TextView type;

    /**
     * Private, so instances come only from bind, which has already checked that every argument was
     * found.
     */
    private FragmentDarkWebScannerBreachBinding(@NonNull LinearLayout rootView,
            @NonNull TextView address, @NonNull TextView back,
            @NonNull LinearLayout bottomScanButtonContainer, @NonNull ImageView breachImage,
            @NonNull TextView city, @NonNull TextView date, @NonNull TextView description,
            @NonNull TextView email, @NonNull TextView name, @NonNull TextView recommendations,
            @NonNull TextView source, @NonNull TextView type) {
        this.rootView = rootView;
        this.address = address;
        this.back = back;
        this.bottomScanButtonContainer = bottomScanButtonContainer;
        this.breachImage = breachImage;
        this.city = city;
        this.date = date;
        this.description = description;
        this.email = email;
        this.name = name;
        this.recommendations = recommendations;
        this.source = source;
        this.type = type;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDarkWebScannerBreachBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params until a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDarkWebScannerBreachBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build the root's layout params. Attaching is done below, so
        // bind always gets the layout's root, not the parent. A true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_dark_web_scanner_breach, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDarkWebScannerBreachBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each null lookup breaks to the shared error path, and id still holds the id just tried.
        missingId: {
            // The order runs from address to type. If several views are missing, only the earliest
            // in this order appears in the exception.
            id = R.id.address;
            TextView address = ViewBindings.findChildViewById(rootView, id);
            if (address == null) {
                break missingId;
            }

            id = R.id.back;
            TextView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.bottom_scan_button_container;
            LinearLayout bottomScanButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomScanButtonContainer == null) {
                break missingId;
            }

            id = R.id.breach_image;
            // The generic lookup casts to the variable's type, so a view of another class under
            // this id throws here rather than returning null.
            ImageView breachImage = ViewBindings.findChildViewById(rootView, id);
            if (breachImage == null) {
                break missingId;
            }

            id = R.id.city;
            TextView city = ViewBindings.findChildViewById(rootView, id);
            if (city == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.email;
            TextView email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.recommendations;
            TextView recommendations = ViewBindings.findChildViewById(rootView, id);
            if (recommendations == null) {
                break missingId;
            }

            id = R.id.source;
            TextView source = ViewBindings.findChildViewById(rootView, id);
            if (source == null) {
                break missingId;
            }

            id = R.id.type;
            TextView type = ViewBindings.findChildViewById(rootView, id);
            if (type == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded. The cast throws ClassCastException
            // if the root is not a LinearLayout.
            return new FragmentDarkWebScannerBreachBinding((LinearLayout) rootView, address, back,
                    bottomScanButtonContainer, breachImage, city, date, description, email, name,
                    recommendations, source, type);
        }
        // Converts the id to its package:type/entry name, so the message shows which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
