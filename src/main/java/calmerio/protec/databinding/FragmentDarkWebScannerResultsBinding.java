/*
 * Binds the dark web scanner results layout to typed view references, so callers can reach its
 * children without doing their own lookups. A caller either inflates
 * R.layout.fragment_dark_web_scanner_results through one of the inflate methods or passes an
 * already inflated view to bind. Both paths end in bind, which looks up every required child by id
 * in a fixed order and hands them to the private constructor. The result holds the root
 * LinearLayout and twenty-three final child references, one of them a nested StepsLayoutBinding,
 * fixed for the object's lifetime. A missing child stops construction with a NullPointerException
 * naming the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import calmerio.protec.R;

public final class FragmentDarkWebScannerResultsBinding implements ViewBinding {
    /**
     * The inflated root. bind casts the given view to LinearLayout, so the layout's top element
     * has to be one or bind throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView arrowLeft;

    @NonNull
    public final ImageView arrowRight;

    @NonNull
    public final LinearLayout bottomScanButtonContainer;

    @NonNull
    public final TextView breachesCount;

    @NonNull
    public final RecyclerView breachesList;

    @NonNull
    public final TextView darkWebScanAgain;

    @NonNull
    public final LinearLayout emailFound;

    @NonNull
    public final LinearLayout emailNotFound;

    @NonNull
    public final TextView haveibeenpwned;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    @NonNull
    public final ImageView image4;

    @NonNull
    public final ImageView image5;

    @NonNull
    public final TextView passwordCount;

    @NonNull
    public final LinearLayout passwordNotSeen;

    @NonNull
    public final LinearLayout passwordSeen;

    @NonNull
    public final LinearLayout previousResults;

    @NonNull
    public final View space;

    /**
     * Holds a binding for the included steps layout rather than the view itself, so that layout's
     * own children are reached through this object.
     */
    @NonNull
    public final StepsLayoutBinding steps;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    @NonNull
    public final TextView text5;

    /**
     * Only stores the arguments and does no checking of its own; it relies on bind having rejected
     * any missing view first.
     */
    private FragmentDarkWebScannerResultsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView arrowLeft, @NonNull ImageView arrowRight,
            @NonNull LinearLayout bottomScanButtonContainer, @NonNull TextView breachesCount,
            @NonNull RecyclerView breachesList, @NonNull TextView darkWebScanAgain,
            @NonNull LinearLayout emailFound, @NonNull LinearLayout emailNotFound,
            @NonNull TextView haveibeenpwned, @NonNull ImageView image2, @NonNull ImageView image3,
            @NonNull ImageView image4, @NonNull ImageView image5, @NonNull TextView passwordCount,
            @NonNull LinearLayout passwordNotSeen, @NonNull LinearLayout passwordSeen,
            @NonNull LinearLayout previousResults, @NonNull View space,
            @NonNull StepsLayoutBinding steps, @NonNull TextView text2, @NonNull TextView text3,
            @NonNull TextView text4, @NonNull TextView text5) {
        this.rootView = rootView;
        this.arrowLeft = arrowLeft;
        this.arrowRight = arrowRight;
        this.bottomScanButtonContainer = bottomScanButtonContainer;
        this.breachesCount = breachesCount;
        this.breachesList = breachesList;
        this.darkWebScanAgain = darkWebScanAgain;
        this.emailFound = emailFound;
        this.emailNotFound = emailNotFound;
        this.haveibeenpwned = haveibeenpwned;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.passwordCount = passwordCount;
        this.passwordNotSeen = passwordNotSeen;
        this.passwordSeen = passwordSeen;
        this.previousResults = previousResults;
        this.space = space;
        this.steps = steps;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
    }

    /**
     * Returns the same LinearLayout that was passed to bind, the top of the bound tree; it is
     * non-null for any constructed instance.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root takes no layout params from a container and is not
     * attached anywhere; the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static FragmentDarkWebScannerResultsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because it receives the root through
     * addView; when it is false, parent only supplies layout params during inflation.
     */
    @NonNull
    public static FragmentDarkWebScannerResultsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the root, so attaching happens only
        // through the explicit addView below, after the layout params have been taken from parent.
        View root = inflater.inflate(R.layout.fragment_dark_web_scanner_results, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so a freshly inflated view and a view supplied from outside
        // go through the same checks.
        return bind(root);
    }

    @NonNull
    public static FragmentDarkWebScannerResultsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each lookup assigns id before it searches, so whichever check breaks out leaves id
        // naming exactly the view that was missing; reaching the return means all twenty-three
        // were found.
        missingId: {
            id = R.id.arrow_left;
            // findChildViewById searches the descendants of rootView, not rootView itself. Its
            // generic result is cast to the declared type, so a view with this id but another
            // class throws ClassCastException.
            ImageView arrowLeft = ViewBindings.findChildViewById(rootView, id);
            if (arrowLeft == null) {
                break missingId;
            }

            id = R.id.arrow_right;
            ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
            if (arrowRight == null) {
                break missingId;
            }

            id = R.id.bottom_scan_button_container;
            LinearLayout bottomScanButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomScanButtonContainer == null) {
                break missingId;
            }

            id = R.id.breaches_count;
            TextView breachesCount = ViewBindings.findChildViewById(rootView, id);
            if (breachesCount == null) {
                break missingId;
            }

            id = R.id.breaches_list;
            RecyclerView breachesList = ViewBindings.findChildViewById(rootView, id);
            if (breachesList == null) {
                break missingId;
            }

            id = R.id.dark_web_scan_again;
            TextView darkWebScanAgain = ViewBindings.findChildViewById(rootView, id);
            if (darkWebScanAgain == null) {
                break missingId;
            }

            id = R.id.email_found;
            LinearLayout emailFound = ViewBindings.findChildViewById(rootView, id);
            if (emailFound == null) {
                break missingId;
            }

            id = R.id.email_not_found;
            LinearLayout emailNotFound = ViewBindings.findChildViewById(rootView, id);
            if (emailNotFound == null) {
                break missingId;
            }

            id = R.id.haveibeenpwned;
            TextView haveibeenpwned = ViewBindings.findChildViewById(rootView, id);
            if (haveibeenpwned == null) {
                break missingId;
            }

            id = R.id.image2;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            id = R.id.image3;
            ImageView image3 = ViewBindings.findChildViewById(rootView, id);
            if (image3 == null) {
                break missingId;
            }

            id = R.id.image4;
            ImageView image4 = ViewBindings.findChildViewById(rootView, id);
            if (image4 == null) {
                break missingId;
            }

            id = R.id.image5;
            ImageView image5 = ViewBindings.findChildViewById(rootView, id);
            if (image5 == null) {
                break missingId;
            }

            id = R.id.password_count;
            TextView passwordCount = ViewBindings.findChildViewById(rootView, id);
            if (passwordCount == null) {
                break missingId;
            }

            id = R.id.password_not_seen;
            LinearLayout passwordNotSeen = ViewBindings.findChildViewById(rootView, id);
            if (passwordNotSeen == null) {
                break missingId;
            }

            id = R.id.password_seen;
            LinearLayout passwordSeen = ViewBindings.findChildViewById(rootView, id);
            if (passwordSeen == null) {
                break missingId;
            }

            id = R.id.previous_results;
            LinearLayout previousResults = ViewBindings.findChildViewById(rootView, id);
            if (previousResults == null) {
                break missingId;
            }

            id = R.id.space;
            View space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.steps;
            // The steps container is fetched as a plain View because only its presence is checked
            // here. It is then handed to StepsLayoutBinding.bind, and the nested binding that call
            // builds is what the steps field stores.
            View steps = ViewBindings.findChildViewById(rootView, id);
            if (steps == null) {
                break missingId;
            }
            StepsLayoutBinding binding_steps = StepsLayoutBinding.bind(steps);

            id = R.id.text2;
            TextView text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            id = R.id.text3;
            TextView text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) {
                break missingId;
            }

            id = R.id.text4;
            TextView text4 = ViewBindings.findChildViewById(rootView, id);
            if (text4 == null) {
                break missingId;
            }

            id = R.id.text5;
            TextView text5 = ViewBindings.findChildViewById(rootView, id);
            if (text5 == null) {
                break missingId;
            }

            // rootView is cast only after every child has been found, so a root that is not a
            // LinearLayout fails with ClassCastException only once all lookups have passed.
            return new FragmentDarkWebScannerResultsBinding((LinearLayout) rootView, arrowLeft,
                    arrowRight, bottomScanButtonContainer, breachesCount, breachesList,
                    darkWebScanAgain, emailFound, emailNotFound, haveibeenpwned, image2, image3,
                    image4, image5, passwordCount, passwordNotSeen, passwordSeen, previousResults,
                    space, binding_steps, text2, text3, text4, text5);
        }
        // Reached only through a break. getResourceName expands the id to a full name such as
        // calmerio.protec:id/arrow_right, which is what the message ends with when arrow_left
        // exists but arrow_right does not.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is returned; the id name in the message is the only clue to which
        // view was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
