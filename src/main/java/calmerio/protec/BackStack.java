/*
 * Keeps one shared navigation stack for MainActivity: fragmentList mirrors which BaseFragment is
 * on screen, next to the FragmentManager transactions that put it there. Presenting replaces the
 * activity's fragment container with a new fragment and appends it to the list. Finishing puts an
 * earlier list entry back into the container and trims the list from the end.
 * handleStackOnBackPressed picks, by list size, between finishing the activity and going back one
 * entry. The navigation methods that touch the container do nothing until setActivity has stored a
 * live activity.
 */
package calmerio.protec;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import calmerio.protec.main.MainFragment;
import calmerio.protec.utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class BackStack {
    /**
     * Created lazily by getInstance, with no locking.
     */
    private static BackStack INSTANCE;
    public static HashSet<String> excludedFragments = new HashSet<String>(
            Arrays.asList("InitializeFragment","MainFragment"));
    private final String TAG = "BackStack";
    /**
     * Only read in handleStackOnBackPressed, which ignores back presses while this count is above
     * zero.
     */
    private AtomicInteger numActiveAnimations = new AtomicInteger();
    /**
     * Held weakly so the long-lived singleton does not keep the activity reachable; get() returns
     * null once the activity is collected.
     */
    private WeakReference<MainActivity> activity;
    private WeakReference<ActivationCodeActivity> activationCodeActivity;
    /**
     * The last entry is treated as the current fragment: entries are appended on present and
     * removed from the end on finish.
     */
    public ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    private int adsShownCount = 0;

    private BackStack() {

    }

    public static BackStack getInstance() {
        if (INSTANCE == null)
            INSTANCE = new BackStack();
        return INSTANCE;
    }

    public void setActivity(MainActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Throws NullPointerException if setActivity was never called, because the reference field
     * itself is still null.
     */
    public MainActivity getActivity() {
        return activity.get();
    }

    public void setActivationCodeActivity(ActivationCodeActivity activity) {
        this.activationCodeActivity = new WeakReference<>(activity);
    }

    public ActivationCodeActivity getActivationCodeActivity() {
        return activationCodeActivity.get();
    }

    /**
     * Zero animation ids mean no custom animations, no tag and no removal of the current entry.
     */
    public void presentFragment(BaseFragment fragment) {
        presentFragment(fragment, null, false, 0, 0);
    }

    public void presentFragmentAnimate(BaseFragment fragment) {
        presentFragment(fragment, null, false, R.anim.fragment_in, R.anim.fragment_out_half_translate);
    }

    public void presentFragmentAnimate(BaseFragment fragment, boolean remove) {
        presentFragment(fragment, null, remove, R.anim.fragment_in, R.anim.fragment_out_half_translate);
    }

    /**
     * The tag names both the fragment and its back-stack entry, and it is checked first so that an
     * already added fragment with that tag is not presented twice.
     */
    public void presentFragmentAnimate(BaseFragment fragment, boolean remove, String tag) {
        if (activity == null || activity.get() == null) return;

        final MainActivity act = activity.get();
        final FragmentManager fm = act.getSupportFragmentManager();

        //Skip if a fragment with this tag is already added
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing != null && existing.isAdded()) {
            Log.w(TAG, "Fragment sa tagom '" + tag + "' već postoji. Preskačem dodavanje.");
            return;
        }

        if (act.getCurrentFocus() != null) {
            Utilities.hideKeyboard(act.getCurrentFocus());
        }

        // The current top is dropped before the new fragment is appended, so the new one takes its
        // place: [A, B] presenting C with remove gives [A, C].
        if (remove && !fragmentList.isEmpty()) {
            fragmentList.remove(fragmentList.size() - 1);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.fragment_in,
                R.anim.fragment_out_half_translate
        );

        transaction.replace(
                act.getFragmentContainer().getId(),
                fragment,
                tag
        );

        transaction.addToBackStack(tag);
        // Allows committing after the activity has saved its state without throwing, at the cost
        // of that state possibly not being restored.
        transaction.commitAllowingStateLoss();

        // The commit is asynchronous, so the list already shows the new fragment before the
        // transaction actually runs.
        fragmentList.add(fragment);
    }

    public void presentFragment(BaseFragment fragment, String tag, boolean remove, int inAnimation, int outAnimation) {
        if (activity == null || activity.get() == null) return;
        if (activity.get().getCurrentFocus() != null) {
            Utilities.hideKeyboard(activity.get().getCurrentFocus());
        }

        BaseFragment lastFragment;
        if (fragmentList.isEmpty())
            lastFragment = null;
        else
            lastFragment = fragmentList.get(fragmentList.size() - 1);

        final FragmentTransaction transaction = activity.get().getSupportFragmentManager().beginTransaction();

        if (remove && lastFragment != null) {
            fragmentList.remove(fragmentList.size() - 1);
        }

        // Any two positive ids switch on the fixed fragment_in / fragment_out_half_translate pair;
        // zero for either keeps the default transitions.
        if (inAnimation > 0 && outAnimation > 0)
            transaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out_half_translate);

        transaction.replace(activity.get().getFragmentContainer().getId() , fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        fragmentList.add(fragment);
    }

    /**
     * Shows the entry numberOfPops below the top, then removes that many entries from the end.
     * With five entries and two pops, index 2 is shown and the list shrinks to three, leaving it
     * on top. The list must hold more than numberOfPops entries, or get throws
     * IndexOutOfBoundsException. The target is reused under its existing tag, and no back-stack
     * entry is added.
     */
    public void finishFragment(int numberOfPops) {
        if (activity == null || activity.get() == null) return;
        if (activity.get().getCurrentFocus() != null) {
            Utilities.hideKeyboard(activity.get().getCurrentFocus());
        }

        BaseFragment lastFragment = fragmentList.get(fragmentList.size() - (numberOfPops + 1));

        final FragmentTransaction transaction = activity.get().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_pop_in_half_translate, R.anim.fragment_pop_out);
        transaction.replace(activity.get().getFragmentContainer().getId(), lastFragment, lastFragment.getTag());
        transaction.commitAllowingStateLoss();

        for (int i=0; i<numberOfPops; ++i) {
            fragmentList.remove(fragmentList.size() - 1);
        }
    }

    /**
     * Goes back exactly one entry.
     */
    public void finishFragment() {
        Log.e(TAG, "finishFragment");
        finishFragment(1);
    }

    @Deprecated
    public void popFragment() {
        handleStackOnBackPressed();
    }

    /**
     * Back-press handling: with zero or one entry the list is cleared and the activity finishes;
     * otherwise finishFragmentSafe goes back one entry. If that step rethrows an
     * IllegalStateException, the whole FragmentManager back stack is popped and the activity
     * finishes. Any other exception only finishes the activity.
     */
    public void handleStackOnBackPressed() {
        Log.e(TAG, "fragmentListSize = " + fragmentList.size());
        if (activity == null || activity.get() == null) return;
        try {
            if (numActiveAnimations.intValue() > 0) return;
            if (fragmentList == null || fragmentList.isEmpty()) {
                activity.get().finish();
                return;
            } else if (fragmentList.size() == 1) {
                Log.e(TAG, "fragmentListSize = 1, clearing fragment list");
                fragmentList.clear();
                activity.get().finish();
                return;
            }
            if (!fragmentList.isEmpty()) {
                Log.e(TAG, "fragmentListSize not empty, finishFragment()");
                finishFragmentSafe();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "handleStackOnBackPressed() - IllegalStateException", e);
            try {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry.
                activity.get().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception ex) {
                Log.e(TAG, "Failed to pop back stack safely", ex);
            }
            activity.get().finish();
        } catch (Exception e) {
            Log.e(TAG, "handleStackOnBackPressed() - Unexpected error", e);
            activity.get().finish();
        }
    }

    /**
     * Shows the second-to-last entry and drops the top. With [Main, X, Y], X is shown and the list
     * becomes [Main, X]. An IllegalStateException is logged and rethrown for the caller; other
     * exceptions are only logged.
     */
    public void finishFragmentSafe() {
        try {
            if (activity == null || activity.get() == null || fragmentList.isEmpty()) return;

            MainActivity act = activity.get();
            FragmentManager fm = act.getSupportFragmentManager();

            if (fragmentList.size() < 2) {
                fragmentList.clear();
                act.finish();
                return;
            }

            BaseFragment previousFragment = fragmentList.get(fragmentList.size() - 2);

            if (previousFragment == null) {
                fragmentList.clear();
                act.finish();
                return;
            }

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_pop_in_half_translate, R.anim.fragment_pop_out);

            //Prevent replace same fragment multiple times
            Fragment existing = fm.findFragmentByTag(previousFragment.getClass().getSimpleName());
            if (existing != null && existing == previousFragment && existing.isAdded()) {
                Log.w(TAG, "Skipping replace — fragment already added: " + previousFragment.getClass().getSimpleName());
                // When this same fragment is already added, only the list drops its top and no
                // transaction is made.
                fragmentList.remove(fragmentList.size() - 1);
                return;
            }

            transaction.replace(act.getFragmentContainer().getId(), previousFragment, previousFragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();

            fragmentList.remove(fragmentList.size() - 1);

        } catch (IllegalStateException e) {
            android.util.Log.e(TAG, "finishFragmentSafe() - IllegalStateException", e);
            throw e;
        } catch (Exception e) {
            android.util.Log.e(TAG, "finishFragmentSafe() - Unexpected error", e);
        }
    }

    /**
     * Resets the list to a fresh MainFragment below the target, so going back from the target
     * reaches that MainFragment. If no activity is set, the list is left as just [MainFragment].
     */
    public void addDeepLink(BaseFragment fragment) {
        fragmentList.clear();
        fragmentList.add(MainFragment.newInstance());
        presentFragmentAnimate(fragment);
    }

    /**
     * Changes only the list, with no transaction: it keeps the first and last entries. [A, B, C,
     * D, E] loses B, C and D in turn, giving [A, E]. If both are the same class, the first is
     * dropped too, leaving [E].
     */
    public void clearStackDownToHome() {
        for (int i=fragmentList.size()-1; i>1; --i) {
            fragmentList.remove(1);
        }

        if (fragmentList.size() == 2 &&
                fragmentList.get(0).getClass().equals(fragmentList.get(1).getClass())) {
            fragmentList.remove(0);
        }
    }

    public BaseFragment getCurrentFragment() {
        // Returns null when the list is empty.
        return fragmentList.size() > 0 ? fragmentList.get(fragmentList.size() - 1) : null;
    }
}
