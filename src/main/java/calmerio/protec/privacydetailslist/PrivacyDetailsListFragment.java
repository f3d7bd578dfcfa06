/*
 * Shows one installed application's icon, name, score and permission list, and lets the user leave
 * for its system settings page or its uninstall prompt. The package name goes from newInstance
 * through the arguments bundle to onCreate. onCreateView builds the presenter, the list and an
 * empty adapter, and each onResume asks the presenter to load the model, which returns through
 * setApplicationModel. That model is kept so the uninstall button can later build its intent.
 * Navigation goes through the MainActivity fragment stack, so the host activity must be a
 * MainActivity.
 */
package calmerio.protec.privacydetailslist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.adapters.PermissionAdapter;
import calmerio.protec.data.ApplicationDataRepositoryImplementation;
import calmerio.protec.databinding.FragmentPrivacyDetailsListBinding;
import calmerio.protec.model.ApplicationModel;
import calmerio.protec.privacylist.PrivacyListFragment;
import calmerio.protec.views.CustomDivider;

import java.util.ArrayList;

public class PrivacyDetailsListFragment extends BaseFragment implements PrivacyDetailsListContract.View {
    /**
     * Bundle key under which newInstance stores the package name and onCreate reads it back.
     */
    private static final String APP = "app";
    private static final String TAG = PrivacyDetailsListFragment.class.getSimpleName();
    private String packageName;
    private PrivacyListFragment.OnFragmentInteractionListener mListener;
    private PrivacyDetailsListPresenter presenter;
    private PermissionAdapter adapter;
    /**
     * Last model delivered by the presenter; it is null until a load succeeds, and the delayed
     * uninstall step returns without acting while it is still null.
     */
    private ApplicationModel mModel;
    private FragmentPrivacyDetailsListBinding binding;

    public PrivacyDetailsListFragment() {
        // Required empty public constructor
    }

    /**
     * The package name goes into the arguments rather than a constructor parameter, because the
     * system can rebuild the fragment through the empty constructor and reattach the same
     * arguments.
     */
    public static PrivacyDetailsListFragment newInstance(String packageName) {
        Bundle args = new Bundle();
        args.putString(APP, packageName);
        PrivacyDetailsListFragment fragment = new PrivacyDetailsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packageName = getArguments().getString(APP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPrivacyDetailsListBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // A new presenter is built each time the view is created, bound to this view and the
        // shared repository instance.
        presenter = new PrivacyDetailsListPresenter(this, ApplicationDataRepositoryImplementation.getInstance());
        binding.appDetailsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_drawable);
        binding.appDetailsList.addItemDecoration(new CustomDivider(dividerDrawable));
        // The adapter starts empty; rows arrive only when setApplicationModel passes the reshaped
        // permission list.
        adapter = new PermissionAdapter(getContext(), new ArrayList<>());
        binding.appDetailsList.setAdapter(adapter);
        // When the shown package is this app itself, the uninstall button is hidden; packageName
        // must be non-null here, so the fragment has to be created through newInstance.
        if (packageName.equalsIgnoreCase(getContext().getPackageName())) {
            binding.uninstallApp.setVisibility(View.GONE);
        }
        setupListeners();
        // Raises the back button above its siblings in the same parent so the list cannot cover
        // it.
        binding.goBackButton.bringToFront();

        return view;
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
            }
            return insets;
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading on each resume, not once, means that coming back from the settings or uninstall
        // screen fetches the model again.
        presenter.getApplicationModel(packageName);
    }

    private void setupListeners() {
        binding.uninstallApp.setOnClickListener(v -> uninstall(v));
        binding.goBackButton.setOnClickListener(v -> goBack(v));
    }

    public void uninstall(View view) {
        // Fades the uninstall button from one green to the other over 300 ms and only then leaves
        // the screen and launches the system screen.
        ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(ContextCompat.getColor(getActivity(),
                R.color.colorGreenButton), ContextCompat.getColor(getActivity(), R.color.colorGreenButtonAnimation));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animator keeps running if the view is destroyed mid-animation, so each frame
                // checks the binding before painting.
                if (binding != null && binding.uninstallApp != null) {
                    binding.uninstallApp.setBackgroundColor((int) animator.getAnimatedValue());
                }
            }
        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This details screen is popped first, so the user lands back on the list when
                // returning from the system screen.
                if (getActivity() != null && ((MainActivity) getActivity()).getFragmentStack() != null) {
                    ((MainActivity) getActivity()).getFragmentStack().finishFragment();
                }
                // A further 300 ms pause follows the pop before the intent is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is launched if no model ever loaded, for example when the
                        // repository reported the data as unavailable.
                        if (mModel == null) {
                            return;
                        }
                        // Type 0 opens the app's system details settings page, and any other type
                        // opens the uninstall prompt; both take the target from a "package:" URI.
                        String action = mModel != null && mModel.getType() == 0 ? Settings.ACTION_APPLICATION_DETAILS_SETTINGS : Intent.ACTION_DELETE;
                        Intent intent = new Intent(action);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + mModel.getPackageName()));
                        intent.getAction();
                        // This runs after the fragment was finished, so it uses PSApplication's
                        // context rather than getActivity(). FLAG_ACTIVITY_NEW_TASK lets an
                        // activity start from a context that is not an Activity.
                        PSApplication.getContext().startActivity(intent);
                    }
                }, 300);
            }
        });
        colorAnimation.setDuration(300);

        colorAnimation.start();
    }

    public void goBack(View view) {
        onBackPressed();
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

    /**
     * The progress hooks are empty, so this screen shows no loading indicator.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setApplicationModel(ApplicationModel model) {
        // The model is stored before any view work, so the uninstall flow still has it even if the
        // binding calls below throw.
        mModel = model;
        try {
            binding.detailsAppIcon.setImageDrawable(model.getIcon());
            binding.detailsAppName.setText(model.getName());
            // The score string resource gets the point count appended with no separator added by
            // this code.
            String detailsText = getContext().getString(R.string.score) + model.getPoints();
            // The unknown-source warning is added only when the source is null and the type is not
            // 0; type 0 apps never get it.
            if (model.getSource() == null) {
                if (model.getType() != 0) {
                    detailsText = detailsText + getString(R.string.app_from_unknown_source_warning);
                }
            }
            binding.detailsAppDescription.setText(detailsText);
            // The presenter has already added section headers, so the list is empty only when the
            // app has no level 0 or level 1 permissions. Both branches pass the list on so that
            // stale rows are replaced.
            if (model.getPermissionsList().size() > 0) {
                binding.noPermissionsWarning.setVisibility(View.GONE);
                adapter.setSystemPermissions(model.getPermissionsList());
            } else {
                binding.noPermissionsWarning.setVisibility(View.VISIBLE);
                adapter.setSystemPermissions(model.getPermissionsList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).getFragmentStack().finishFragment();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view tree is gone, so later animator frames and callbacks see null and must check
        // for it.
        binding = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
