/*
 * Loops a hand-tap tutorial showing how to pick an SD card inside a dialog fragment; the confirm
 * button hands the real selection to MainActivity. A one-shot layout listener measures the
 * animation view, then starts step one. Each step swaps the illustration, places the hand and
 * chains onward through an end listener plus a delayed Handler post. The chain runs through four
 * tap steps, a fade-out and a fade-in, then back to the first step. Dismissal strips the
 * listeners, ends the current set and raises viewsCleared, which every step checks first.
 */
package calmerio.protec.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import calmerio.protec.MainActivity;
import calmerio.protec.R;
import calmerio.protec.utilities.Utilities;
import calmerio.protec.views.AnimatedDialogView;

public class SdCardDialog extends DialogFragment {

    private View view;

    /* Animation UI */
    private AnimatedDialogView animationView;
    private ImageView leftHand;
    /**
     * Holds the set for whichever step is running, so onDismiss can stop it; each step replaces
     * it.
     */
    private AnimatorSet currentSet;

    /**
     * Measured once after the first layout pass; both are zero before that, which is why the
     * animation waits for the layout listener.
     */
    private int viewWidth;
    private int viewHeight;

    private TextView okButton;

    /**
     * Once true, every step method returns at once, breaking the chain even if a delayed post is
     * still queued.
     */
    private boolean viewsCleared;

    /**
     * Shared by all four tap steps: the first pair shrinks the hand to 90 percent and the second
     * pair restores full size, producing a press effect.
     */
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f);
    PropertyValuesHolder pvhXret = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
    PropertyValuesHolder pvhYret = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);

    public static SdCardDialog newInstance() {
        return new SdCardDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title bar
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onPause() {
        // Dismissing here means the tutorial closes whenever the fragment pauses, for example when
        // the app goes to the background.
        dismiss();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.animated_dialog_layout, container, false);

        okButton = view.findViewById(R.id.got_it);
        animationView = view.findViewById(R.id.animation_view);
        leftHand = view.findViewById(R.id.hand_left);

        okButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).selectSdCard();
                dismiss();
            }
        });

        ViewTreeObserver vto = animationView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call so the measurement and startAnimation run once,
                    // not on every later layout pass.
                    animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    viewWidth = animationView.getWidth();
                    viewHeight = animationView.getHeight();
                    startAnimation();
                }
            });
        }
        return view;
    }

    /**
     * First tap step: it shows the unselected card image and taps near the right edge. The hand's
     * x is viewWidth minus a converted offset; a view 900 pixels wide with an offset converting to
     * 174 pixels puts the hand at 726. Each tap step takes a 1100 ms start delay plus 180 + 100 +
     * 100 + 180 ms, 1660 ms in all, then waits another 1000 ms before the next step.
     */
    void startAnimation() {

        if (viewsCleared) return;

        animationView.setAlpha(1f);
        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.sdcard_not_selected);

        leftHand.setVisibility(View.VISIBLE);
        leftHand.setTranslationX(viewWidth - Utilities.convertDpToPixel(87f));
        leftHand.setTranslationY(Utilities.convertDpToPixel(11f));
        // Starts invisible so the first animator in the set can fade it in.
        leftHand.setAlpha(0f);
        currentSet = new AnimatorSet();
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0).setDuration(180));
        currentSet.setStartDelay(1100);
        currentSet.start();

        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Resets the hand's translation and visibility so the next step starts from a
                // known state before applying its own offsets.
                animationView.setMovingStart(0.0f);
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);
                // onDismiss does not cancel this posted runnable; the viewsCleared check at the
                // top of the next step is what stops it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAnimation2();
                    }
                }, 1000);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
    }


    /**
     * Second tap step: same timing as the first, now with the select-card image and the hand
     * further from the right edge and lower down.
     */
    private void startAnimation2() {

        if (viewsCleared) return;

        animationView.setAlpha(1f);
        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.select_sdcard);

        leftHand.setVisibility(View.VISIBLE);
        leftHand.setTranslationX(viewWidth - Utilities.convertDpToPixel(150f));
        leftHand.setTranslationY(Utilities.convertDpToPixel(55f));
        leftHand.setAlpha(0f);
        currentSet = new AnimatorSet();
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0).setDuration(180));
        currentSet.setStartDelay(1100);
        currentSet.start();

        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.setMovingStart(0.0f);
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAnimation3();
                    }
                }, 1000);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
    }

    /**
     * Third tap step: shows the card as selected and taps further left and lower again.
     */
    private void startAnimation3() {

        if (viewsCleared) return;

        animationView.setAlpha(1f);
        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.sdcard_selected);

        leftHand.setVisibility(View.VISIBLE);
        leftHand.setTranslationX(viewWidth - Utilities.convertDpToPixel(300f));
        leftHand.setTranslationY(Utilities.convertDpToPixel(150f));
        leftHand.setAlpha(0f);
        currentSet = new AnimatorSet();
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0).setDuration(180));
        currentSet.setStartDelay(1100);
        currentSet.start();

        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.setMovingStart(0.0f);
                animationView.setDrawable(R.drawable.sdcard_selected);
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAnimation4();
                    }
                }, 1000);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
    }

    /**
     * Fourth tap step: shows the set-as-root image with the hand placed lowest of all the steps,
     * then passes to the fade-out.
     */
    private void startAnimation4() {

        if (viewsCleared) return;

        animationView.setAlpha(1f);
        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.set_sdcard_as_root);


        leftHand.setVisibility(View.VISIBLE);
        leftHand.setTranslationX(viewWidth - Utilities.convertDpToPixel(175f));
        leftHand.setTranslationY(Utilities.convertDpToPixel(345f));
        leftHand.setAlpha(0f);
        currentSet = new AnimatorSet();
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0).setDuration(180));
        currentSet.setStartDelay(1100);
        currentSet.start();

        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationView.setMovingStart(0.0f);
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startAnimation5();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
    }


    /**
     * Fades the whole illustration out over 1000 ms with no hand and goes straight to
     * startAnimation6, with no Handler delay.
     */
    void startAnimation5() {

        if (viewsCleared) return;

        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.set_sdcard_as_root);

        currentSet = new AnimatorSet();
        // fade out before restarting the sequence
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(animationView, "alpha", 0).setDuration(1000));

        currentSet.start();
        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startAnimation6();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
    }

    /**
     * Swaps back to the first image while the view is transparent, fades in over 600 ms and then
     * restarts startAnimation. One full cycle takes 4 × (1660 + 1000) + 1000 + 600 = 12240 ms.
     */
    void startAnimation6() {

        if (viewsCleared) return;

        animationView.setMovingStart(0.0f);
        animationView.setDrawable(R.drawable.sdcard_not_selected);

        currentSet = new AnimatorSet();
        // fade back in, then loop from the first step
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(animationView, "alpha", 1).setDuration(600));

        currentSet.start();
        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Listeners are removed before end(), because end() fires onAnimationEnd, which would
        // otherwise schedule the next step.
        if (currentSet != null) {
            currentSet.removeAllListeners();
            currentSet.end();
            currentSet.cancel();
        }
        view.clearAnimation();
        clearAnimations();
        getActivity();
        // Must come after clearAnimations, which still uses the views that this method sets to
        // null.
        clearViews();
    }

    public void clearAnimations() {
        animationView.clearAnimation();
        leftHand.clearAnimation();
    }

    private void clearViews() {
        viewsCleared = true;
        animationView = null;
        leftHand = null;
        okButton = null;
        view = null;
        currentSet = null;
    }
}
