/*
 * Base fragment type for the back stack; its default onBackPressed only logs and returns false.
 */
package calmerio.protec;

import android.util.Log;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    private final static String TAG = BaseFragment.class.getSimpleName();

    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed: ");
        return false;
    }
}
