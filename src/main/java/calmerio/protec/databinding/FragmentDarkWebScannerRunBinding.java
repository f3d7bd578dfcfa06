/*
 * Binds the dark web scanner run layout, which exposes only its root LinearLayout; both inflate
 * methods funnel into bind, which rejects null and wraps the view.
 */
package calmerio.protec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import calmerio.protec.R;

public final class FragmentDarkWebScannerRunBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private FragmentDarkWebScannerRunBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDarkWebScannerRunBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDarkWebScannerRunBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because the root is attached
        // through addView.
        View root = inflater.inflate(R.layout.fragment_dark_web_scanner_run, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDarkWebScannerRunBinding bind(@NonNull View rootView) {
        // No child lookups happen here, so a null root is the only case rejected, with a message
        // naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class throws ClassCastException at this cast.
        return new FragmentDarkWebScannerRunBinding((LinearLayout) rootView);
    }
}
