/*
 * Runs a looping tap demonstration over instructional images and, when the button or the animation
 * is tapped, opens the system usage-access settings screen and closes. After the animation view's
 * first layout its size is recorded and startAnimation begins. That step and startAnimation2 each
 * fade a hand in, press it, release it and fade it out after a delay, then schedule the other step
 * one second after finishing, so the two alternate until dismissal. Dismissal, which onPause also
 * forces, strips the animator listeners, stops the running set and nulls the views. The
 * viewsCleared flag keeps already-posted steps from touching them after that.
 */
package calmerio.protec.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import calmerio.protec.R;
import calmerio.protec.utilities.Utilities;
import calmerio.protec.views.AnimatedDialogView;

public class UsageStatsDialog extends DialogFragment {
    /**
     * Request code passed with the settings intent in requestPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 31;
    private AnimatedDialogView animationView;
    private int viewHeight;
    private int viewWidth;
    private ImageView leftHand;
    private TextView okButton;
    private AnimatorSet currentSet;
    private View view;
    /**
     * Set once in clearViews. Both steps check it first because a step posted to the Handler
     * before dismissal can still run afterwards.
     */
    private boolean viewsCleared;

    public static UsageStatsDialog newInstance() {
        return new UsageStatsDialog();
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the default dialog theme and only removes the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onPause() {
        // Leaving for the settings screen pauses the host, so the dialog closes instead of staying
        // up with its loop running.
        dismiss();
        super.onPause();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.animated_dialog_layout, container, false);
        okButton = view.findViewById(R.id.got_it);
        animationView = view.findViewById(R.id.animation_view);
        leftHand = view.findViewById(R.id.hand_left);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The settings screen is launched while the fragment is still attached, and only
                // then is the dialog dismissed.
                requestPermission();
                dismiss();
            }
        });
        animationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestPermission();
                dismiss();
            }
        });

        // Width and height are 0 until the first layout pass, so sizing and the first step wait
        // for it.
        ViewTreeObserver vto = animationView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so the sizing and the animation start happen only on the
                    // first layout.
                    animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    viewWidth = animationView.getWidth();
                    viewHeight = animationView.getHeight();

                    startAnimation();
                }
            });
        }

        return view;
    }



    private void requestPermission() {
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
    }

    /**
     * Shared by both steps: the press shrinks the hand to 90% and the release returns it to 100%.
     */
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f);
    PropertyValuesHolder pvhXret = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
    PropertyValuesHolder pvhYret = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);

    void startAnimation() {
        if (viewsCleared) {
            return;
        }

        animationView.setAlpha(1.0f);
        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.usage_stats_1);

        leftHand.setVisibility(View.VISIBLE);
        // Integer division centres the hand's right edge, so with viewWidth 1001 and a 200 px
        // hand, 500 - 200 gives 300.
        leftHand.setTranslationX(viewWidth / 2 - leftHand.getWidth());
        leftHand.setTranslationY(Utilities.convertDpToPixel(350));
        // Starts fully transparent so the first animator fades it in.
        leftHand.setAlpha(0.0f);

        currentSet = new AnimatorSet();
        // After the 1100 ms start delay the four parts take 180 + 100 + 100 + 180 = 560 ms, so the
        // step ends about 1660 ms in, and the next step begins 1000 ms after that.
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1.0f).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0.0f).setDuration(180)
        );
        currentSet.setStartDelay(1100);
        currentSet.start();
        // Added after start, it still receives onAnimationEnd because the end comes at least 1100
        // ms later.
        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setMovingStart(0.0f);
                // Resets the position and hides the hand so the next step places it from scratch.
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);
                // This post is not cancelled on dismissal, and only the viewsCleared check in the
                // next step stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation2();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void startAnimation2() {
        if (viewsCleared) {
            return;
        }

        animationView.setAlpha(1.0f);
        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.usage_stats_2);

        leftHand.setVisibility(View.VISIBLE);
        // Places the hand 90 dp in from the right edge and 125 dp down, both converted to pixels
        // by Utilities.
        leftHand.setTranslationX(viewWidth - Utilities.convertDpToPixel(90));
        leftHand.setTranslationY(Utilities.convertDpToPixel(125));
        leftHand.setAlpha(0.0f);

        currentSet = new AnimatorSet();
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1.0f).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0.0f).setDuration(180)
        );
        currentSet.setStartDelay(1100);
        currentSet.start();
        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setMovingStart(0.0f);
                // Step two shows the third image at its end and keeps it for the one-second pause,
                // until startAnimation switches back to the first image.
                animationView.setDrawable(R.drawable.usage_stats_3);
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Listeners are removed before end(), because end() would otherwise fire onAnimationEnd
        // and post another step.
        if (currentSet != null) {
            currentSet.removeAllListeners();
            currentSet.end();
            currentSet.cancel();
        }
        view.clearAnimation();

        clearAnimations();
        getActivity();
        // Runs last because the lines above still use the views it nulls.
        clearViews();

    }

    /**
     * Stops any view animations still attached to the image and the hand.
     */
    public void clearAnimations(){
        animationView.clearAnimation();
        leftHand.clearAnimation();
    }

    private void clearViews() {
        // Set before the views are nulled so any pending step sees the flag and returns without
        // using them.
        viewsCleared = true;
        animationView = null;
        leftHand = null;
        okButton = null;
        view = null;
        currentSet = null;
    }
}
