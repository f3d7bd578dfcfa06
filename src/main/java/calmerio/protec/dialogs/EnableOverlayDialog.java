/*
 * Shows an animated hint asking the user to allow drawing over other apps, and opens the system
 * overlay-permission screen when the button or the animation is tapped. After the animation view's
 * first layout, its size is recorded and a looping hint starts. A hand image fades in, shrinks and
 * grows back like a tap, and fades out. The drawable then switches, and the cycle restarts one
 * second later. Dismissal, which also happens on pause, ends the animator set without its
 * listeners and nulls the views, and the viewsCleared flag stops a pending restart from touching
 * them.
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
import android.provider.Settings;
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

public class EnableOverlayDialog extends DialogFragment {

    private final static int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 31;
    /**
     * These four holders scale the hand down to 0.9 and back to 1 for the press effect; the same
     * holders are reused on every loop.
     */
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f);
    PropertyValuesHolder pvhXret = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
    PropertyValuesHolder pvhYret = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
    private TextView okButton;
    private TextView explainUsageStats;
    private View view;
    private AnimatedDialogView animationView;
    private ImageView leftHand;
    /**
     * Set from the animation view's size in its first layout pass; startAnimation uses the width
     * to place the hand.
     */
    private int viewWidth;
    private int viewHeight;
    private AnimatorSet currentSet;

    /**
     * Checked by startAnimation, because a restart posted to a Handler can still run after the
     * views were nulled on dismiss.
     */
    private boolean viewsCleared;

    public static EnableOverlayDialog newInstance(){
        return new EnableOverlayDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onPause() {
        // When the settings screen opens, this fragment pauses and the dialog closes, so it is not
        // left showing when the user returns.
        dismiss();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.animated_dialog_layout, container, false);

        okButton = view.findViewById(R.id.got_it);
        explainUsageStats = view.findViewById(R.id.explain_usage_stats);
        explainUsageStats.setVisibility(View.GONE);
        animationView = view.findViewById(R.id.animation_view);
        leftHand = view.findViewById(R.id.hand_left);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both clickable views open the overlay settings and close the dialog in the same
                // way.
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

        ViewTreeObserver observer = animationView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call, so the animation starts once and
                    // not on every later layout; the size is known only after layout.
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
        // No package URI is attached, so the intent carries only the settings action.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        startActivity(intent);
    }

    void startAnimation() {
        if (viewsCleared) return;
        animationView.setAlpha(1);
        animationView.setMovingStart(0f);
        animationView.setDrawable(R.drawable.enable_overlay_1);
        leftHand.setVisibility(View.VISIBLE);

        // Places the hand 90 dp in from the right edge and 280 dp down. For example, with a width
        // of 1000 px and 1 dp = 3 px, x = 1000 − 270 = 730 px.
        leftHand.setTranslationX(viewWidth - Utilities.convertDpToPixel(90f));
        leftHand.setTranslationY(Utilities.convertDpToPixel(280f));

        // Starts invisible, because the first animator in the sequence fades it in.
        leftHand.setAlpha(0f);

        currentSet = new AnimatorSet();

        // One cycle runs 180 + 100 + 100 + 180 = 560 ms after the 1100 ms start delay.
        currentSet.playSequentially(
                ObjectAnimator.ofFloat(leftHand, "alpha", 1f).setDuration(180),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhX, pvhY).setDuration(100),
                ObjectAnimator.ofPropertyValuesHolder(leftHand, pvhXret, pvhYret).setDuration(100),
                ObjectAnimator.ofFloat(leftHand, "alpha", 0f).setDuration(180)

        );

        currentSet.setStartDelay(1100);
        currentSet.start();

        // Added just after start; the end event comes only after the delay and the four steps, so
        // it still reaches this listener.
        currentSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setMovingStart(0f);
                // Shows the second drawable until the next cycle sets the first one again.
                animationView.setDrawable(R.drawable.enable_overlay_2);
                // Resets the hand's position and hides it; the next startAnimation places and
                // shows it again.
                leftHand.setTranslationX(0);
                leftHand.setTranslationY(0);
                leftHand.setVisibility(View.GONE);

                // The no-argument Handler uses the current thread's looper, which here is the main
                // thread running the animation callback.
                Handler handler = new Handler();

                // Restart the hint animation after a short pause
                handler.postDelayed(new Runnable() {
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

        if(currentSet != null) {
            // Listeners are removed before end(), so ending the set does not call onAnimationEnd
            // and schedule another loop.
            currentSet.removeAllListeners();
            currentSet.end();
            currentSet.cancel();
        }
        view.clearAnimation();
        clearAnimations();

        getActivity();

        // Runs last because the steps before it still use the views that this nulls.
        clearViews();
    }

    public void clearAnimations() {
        // clearAnimation stops view Animations; the animator set was stopped separately in
        // onDismiss.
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
