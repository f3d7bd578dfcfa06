/*
 * Lists the installed applications of one risk category, or all of them, and opens a details
 * screen for a tapped app. newInstance stores the category. onCreateView reads it with -1 as the
 * default and builds the presenter and an empty adapter. Each onResume asks the presenter for that
 * category, and the result arrives in setAppList, which sets the title and fills the adapter. An
 * animated button pushes another instance with category -1 to list all apps, and a flag with a
 * cooldown blocks repeated taps. Binding, adapter and presenter are cleared in onDestroyView and
 * rebuilt by the next onCreateView.
 */
package calmerio.protec.privacylist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.adapters.ApplicationAdapter;
import calmerio.protec.data.ApplicationDataRepository;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentPrivacyListBinding;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.privacydetailslist.PrivacyDetailsListFragment;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;
import java.util.List;

public class PrivacyListFragment extends BaseFragment implements PrivacyListContract.View {
    private static final String APP_CATEGORY = "app_category";
    private static final String TAG = PrivacyListFragment.class.getSimpleName();
    /**
     * Package-private; replaced on each onCreateView and set to null in onDestroyView.
     */
    ApplicationAdapter adapter;
    private OnFragmentInteractionListener mListener;
    /**
     * The category actually used for loading and titles; onCreateView reads it with -1, which
     * means all apps, as the default.
     */
    private int category;
    private FragmentPrivacyListBinding binding;
    private PrivacyListPresenter mActionsListener;
    /**
     * Read from the same argument in onCreate with getInt's default of 0; loading and titles use
     * category instead.
     */
    private int appCategory;
    /**
     * Set by a tap on the all-apps button and cleared 400 ms after its animation ends; taps in
     * between are ignored.
     */
    private boolean isNavigating = false;

    /**
     * A tap pushes a details fragment for the tapped package onto the MainActivity fragment stack,
     * so the host activity must be a MainActivity.
     */
    PrivacyItemListener listener = new PrivacyItemListener() { //came from Adapter: onClick on recyclerview app item
        @Override
        public void onAppClicked(ApplicationModel app) {
            ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(PrivacyDetailsListFragment.newInstance(app.getPackageName()));
        }
    };

    /**
     * The category is compared with each app's mark by the presenter; -1 selects every app.
     */
    public static PrivacyListFragment newInstance(int category) {
        PrivacyListFragment fragment = new PrivacyListFragment();
        Bundle args = new Bundle();
        args.putInt(APP_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appCategory = getArguments().getInt(APP_CATEGORY);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Apply window insets for bottom padding
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            if (binding != null && binding.bottomButtonContainer != null) {
                Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int bottomInset = navigationBars.bottom;

                // Apply bottom padding to the bottom button container
                binding.bottomButtonContainer.setPadding(
                        binding.bottomButtonContainer.getPaddingLeft(),
                        binding.bottomButtonContainer.getPaddingTop(),
                        binding.bottomButtonContainer.getPaddingRight(),
                        bottomInset
                );
                Log.d(TAG, "Applied bottom padding to bottom_scan_button_container: " + bottomInset + "px");
            }
            return insets;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPrivacyListBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        mActionsListener = new PrivacyListPresenter(this, ApplicationDataRepositoryImplementation.getInstance());
        // With no stored value this yields -1, which loads every app and falls to the all-apps
        // title in setAppList.
        category = getArguments().getInt(APP_CATEGORY, -1);
        binding.appsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        CustomDivider dividerItemDecoration = new CustomDivider(dividerDrawable);
        binding.appsList.addItemDecoration(dividerItemDecoration);
        adapter = new ApplicationAdapter(getContext(), new ArrayList<>(), listener);
        binding.appsList.setAdapter(adapter);
        setupListeners();
        return view;
    }

    private void setupListeners() {
        binding.allAppsButton.setOnClickListener(v -> goToAllApps(v));
        binding.goBackButton.setOnClickListener(v -> goBack(v));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so returning from a details screen reloads
        // it.
        mActionsListener.getApplicationList(category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showProgress() {
        // A repository callback can arrive after detach or after onDestroyView cleared the
        // binding; then only a warning is logged.
        if (isAdded() && binding != null && binding.progress != null) {
            // View is still alive, safe to update
            binding.progress.setVisibility(View.VISIBLE);
        } else {
            Log.w(TAG, "showProgress called after view destroyed");
        }
    }

    @Override
    public void hideProgress() {
        if (isAdded() && binding != null && binding.progress != null) {
            // View is still alive, safe to update
            binding.progress.setVisibility(View.GONE);
        } else {
            Log.w(TAG, "hideProgress called after view destroyed");
        }
    }

    @Override
    public void setAppList(List<ApplicationModel> appList) {
        try {
            // Any category other than the four repository constants, including -1, takes the
            // default branch. That branch shows the all-apps title and description and hides the
            // all-apps button, because this screen already lists everything.
            switch (category) {
                case ApplicationDataRepository.SAFE_CATEGORY:
                    binding.pageTitle.setText(getActivity().getResources().getString(R.string.safe_apps_title));
                    binding.pageDescription.setText(getActivity().getResources().getString(R.string.safe_apps_description));
                    break;
                case ApplicationDataRepository.LOW_RISK_CATEGORY:
                    binding.pageTitle.setText(getActivity().getResources().getString(R.string.low_risk_title));
                    binding.pageDescription.setText(getActivity().getResources().getString(R.string.low_risk_description));
                    break;
                case ApplicationDataRepository.MEDIUM_RISK_CATEGORY:
                    binding.pageTitle.setText(getActivity().getResources().getString(R.string.medium_risk_title));
                    binding.pageDescription.setText(getActivity().getResources().getString(R.string.medium_risk_description));
                    break;
                case ApplicationDataRepository.HIGH_RISK_CATEGORY:
                    binding.pageTitle.setText(getActivity().getResources().getString(R.string.high_risk_title));
                    binding.pageDescription.setText(getActivity().getResources().getString(R.string.high_risk_description));
                    break;
                default:
                    binding.pageTitle.setText(getActivity().getResources().getString(R.string.all_apps_title));
                    binding.allAppsButton.setVisibility(View.GONE);
                    binding.pageDescription.setText(getActivity().getResources().getString(R.string.all_apps_description));
                    break;
            }
            Log.e(TAG, "setAppList: " + appList.size());
            adapter.setAppsList(appList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToAllApps(View view) {
        // Sprečavamo višestruke klikove
        if (isNavigating) {
            return;
        }
        isNavigating = true;

        // The button fades from one green to the other over 300 ms, and navigation happens only in
        // onAnimationEnd.
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(ContextCompat.getColor(getActivity(),
                R.color.colorGreenButton), ContextCompat.getColor(getActivity(), R.color.colorGreenButtonAnimation));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(animation -> {
            // The animation can outlive the view, so each frame checks the binding before
            // painting.
            if (binding != null && binding.allAppsButton != null) {
                binding.allAppsButton.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getActivity() != null && ((MainActivity) getActivity()).getFragmentStack() != null) {
                    // Provera da li fragment već postoji
                    Fragment existingFragment = getParentFragmentManager().findFragmentByTag("PrivacyListAllApps");
                    if (existingFragment != null && existingFragment.isAdded()) {
                        Log.w(TAG, "goToAllApps: Fragment već postoji, preskačem ponovno dodavanje");
                    } else {
                        // Category -1 makes the new instance load every app and hide its own
                        // all-apps button.
                        PrivacyListFragment fragment = PrivacyListFragment.newInstance(-1);
                        ((MainActivity) getActivity()).getFragmentStack().presentFragmentAnimate(fragment, true, "PrivacyListAllApps");
                    }
                }

                // Dodajemo malo kašnjenje ('cooldown') prije nego dopustimo novu akciju
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Posted on the main looper, the thread that handles the clicks, so the flag
                    // is written and read on one thread.
                    isNavigating = false;
                }, 400);
            }
        });
        colorAnimation.setDuration(300);

        colorAnimation.start();
    }


    /**
     * Go back button click function
     */
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).getFragmentStack().finishFragment();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Očistimo reference da izbjegnemo memory leaks
        mActionsListener = null;
        adapter = null;
        binding = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The adapter calls this with the tapped app; the listener field above holds the
     * implementation.
     */
    public interface PrivacyItemListener {
        void onAppClicked(ApplicationModel app);
    }
}
