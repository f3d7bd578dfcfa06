/*
 * Drives a two-screen uninstall flow. On step 1, the button removes the app as device
 * administrator through UninstallPresenter and fades the button from green to grey. It then
 * presents a new instance of this fragment at step 2. If the app is not an administrator, it shows
 * a toast and stays on step 1. On step 2, the same button finishes the activity, and the step,
 * read from the fragment arguments, decides both the texts shown and what the button does.
 */
package calmerio.protec.uninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import calmerio.protec.BaseFragment;
import calmerio.protec.MainActivity;
import calmerio.protec.PSApplication;
import calmerio.protec.R;
import calmerio.protec.databinding.FragmentUninstallBinding;
import calmerio.protec.devicemanager.PrivacyAdminReceiver;

public class UninstallFragment extends BaseFragment implements UninstallContract.View {

    public static final String STEP = "step";
    public static final int UNINSTALL_STEP_1 = 1;
    public static final int UNINSTALL_STEP_2 = 2;

    private FragmentUninstallBinding binding;

    private UninstallPresenter mActionsListener;

    /**
     * Stays 0 when the fragment has no arguments; onCreateView then shows the step 1 texts, while
     * removeFromAdministrators finishes the activity as on step 2.
     */
    private int step;

    /**
     * Identifies this app's admin component; it is set in onCreateView together with policyManager
     * and checked in onResume and in the click handler.
     */
    ComponentName devAdminReceiver;

    DevicePolicyManager policyManager;

    public static UninstallFragment newInstance(int step) {

        UninstallFragment fragment = new UninstallFragment();

        Bundle args = new Bundle();

        // Any value other than UNINSTALL_STEP_2 is stored as step 1; for example, 0 or 5 both give
        // UNINSTALL_STEP_1.
        if (step == UNINSTALL_STEP_2)
            args.putInt(STEP, UNINSTALL_STEP_2);
        else
            args.putInt(STEP, UNINSTALL_STEP_1);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().getInt(STEP) != UNINSTALL_STEP_2) {
                step = UNINSTALL_STEP_1;
            }else{
                step = UNINSTALL_STEP_2;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the fragment object, and with it the step, when the activity is re-created.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        binding = FragmentUninstallBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();

        mActionsListener = new UninstallPresenter();

        // The literal 2 matches UNINSTALL_STEP_2; on step 1 the layout's own texts stay in place.
        if (step == 2) {
            binding.step.setText(getString(R.string.step_2));
            binding.uninstallTextView.setText(getString(R.string.uninstall_text_2));

            binding.removeFromAdministrators.setText(getString(R.string.remove_from_device_administrators_2));
        }

        devAdminReceiver = new ComponentName(PSApplication.getContext(), PrivacyAdminReceiver.class);
        policyManager = (DevicePolicyManager) PSApplication.getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);

        binding.removeFromAdministrators.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                removeFromAdministrators(view);
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Greys the button whenever the app is not an active administrator at resume time.
        if (!policyManager.isAdminActive(devAdminReceiver)) {
            binding.removeFromAdministrators.setBackgroundColor(Color.GRAY);
        }

        ((MainActivity) getActivity()).setNavigationSelectedItem(UninstallFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator callbacks check binding for null because a running animation can outlive
        // the view.
        binding = null;
    }

    private void removeFromAdministrators(View view) {

        if (step == UNINSTALL_STEP_1) {

            final ValueAnimator valueAnimator = new ValueAnimator();

            if (policyManager.isAdminActive(devAdminReceiver)) {

                // Removal is requested before the fade starts, so step 2 is presented after
                // removal was asked for, not after it is confirmed.
                mActionsListener.removeAppFromDeviceAdmin();

                valueAnimator.setIntValues(ContextCompat.getColor(getContext(), R.color.colorGreenButton), Color.GRAY);

                // ArgbEvaluator blends the colours channel by channel; plain integer interpolation
                // between two packed ARGB values would pass through unrelated colours.
                valueAnimator.setEvaluator(new ArgbEvaluator());

                valueAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            // Runs once the 300 ms fade ends; if the fragment has been detached by
                            // then, no next step is presented.
                            activity.getFragmentStack().presentFragmentAnimate(UninstallFragment.newInstance(UNINSTALL_STEP_2));
                        }
                    }
                });

                valueAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {

                        if (binding != null) {
                            binding.removeFromAdministrators.setBackgroundColor((int) animator.getAnimatedValue());
                        }
                    }
                });

            } else {

                Toast.makeText(getActivity(), getString(R.string.app_name) + getString(R.string.not_ndevice_admin), Toast.LENGTH_LONG).show();

                // This path has no end listener, so after the light grey to grey fade the screen
                // stays on step 1.
                valueAnimator.setIntValues(Color.LTGRAY, Color.GRAY);
                valueAnimator.setEvaluator(new ArgbEvaluator());
                valueAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        if (binding != null && binding.removeFromAdministrators != null) {
                            binding.removeFromAdministrators.setBackgroundColor((int) animation.getAnimatedValue());
                        }
                    }
                });
            }

            // Set the duration of the animation
            valueAnimator.setDuration(300); // milliseconds
            // Both branches share this duration and this start call.
            valueAnimator.start();

        } else {
            // Step 2, or step 0 without arguments, closes the whole activity.
            getActivity().finish();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }
}
