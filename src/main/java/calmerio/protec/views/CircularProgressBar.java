/*
 * Draws a ring-shaped progress indicator inside the largest square that fits the view. init reads
 * the XML attributes and builds both paints. onMeasure forces a square size and fits the drawing
 * rectangle inside it. onDraw draws the background circle and then the arc for the current
 * progress. ObjectAnimators change the progress and angleBegin values through their setters.
 * startSpin runs two animators that repeat forever and sets loading. stopSpin fades the arc colour
 * out and back in, and between the two fades it cancels those animators and clears loading.
 */
package calmerio.protec.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import calmerio.protec.R;

/**
 * A ring whose arc sweeps progress/max of a full circle over a background circle. Every
 * constructor runs init, which builds rectF and both paints.
 */
public class CircularProgressBar extends View {

    /**
     * getDimension returns pixels, and 4 pixels is used when the attribute is absent.
     */
    private float strokeWidth = 4;
    private float progress = 0;
    private int min = 0;
    private int max = 100;
    private int color = Color.RED;
    private int bgColor = Color.DKGRAY;
    /**
     * Start angle of the arc last drawn; onDraw overwrites it on every draw.
     */
    private float angleBegin;
    /**
     * Canvas measures angles clockwise from 3 o'clock, so -90 starts the arc at 12 o'clock.
     */
    private float startAngle = -90;
    private RectF rectF;
    private Paint backgroundPaint;
    private Paint foregroundPaint;
    /**
     * True from startSpin until the end of stopSpin's fade-out; it switches onDraw to a start
     * angle that depends on progress.
     */
    private boolean loading;
    private ObjectAnimator progressSpinAnimator;
    private ObjectAnimator angleSpinAnimator;
    public CircularProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.rectF = new RectF();

        // Any attribute that is not set keeps the field default written above it; the typed array
        // is recycled in the finally block even if a read throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar,0,0);
        try {
            this.strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_progressBarThickness, this.strokeWidth);
            this.progress = typedArray.getFloat(R.styleable.CircleProgressBar_progress, this.progress);
            this.color = typedArray.getInt(R.styleable.CircleProgressBar_progressbarColor, this.color);
            this.bgColor = typedArray.getInt(R.styleable.CircleProgressBar_progressbarBgColor,this.bgColor);
            this.min = typedArray.getInt(R.styleable.CircleProgressBar_min, this.min);
            this.max = typedArray.getInt(R.styleable.CircleProgressBar_max, this.max);
        } finally {
            typedArray.recycle();
        }

        // Both paints use the stroke style with the same width, so the oval and the arc are
        // outlines of the same thickness and lie on the same circle.
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(this.bgColor);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);

        this.foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.foregroundPaint.setColor(this.color);
        this.foregroundPaint.setStyle(Paint.Style.STROKE);
        this.foregroundPaint.setStrokeWidth(this.strokeWidth);
    }

    public void setBackgroundPaint(int paint) {
        // Style and width are applied again on every call; the colour fades in stopSpin call this
        // once per animation frame.
        if(this.backgroundPaint == null) {
            this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        this.backgroundPaint.setColor(paint);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        invalidate();
    }

    public void setForegroundPaint(int paint) {
        if(this.foregroundPaint == null) {
            this.foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        this.foregroundPaint.setColor(paint);
        this.foregroundPaint.setStyle(Paint.Style.STROKE);
        this.foregroundPaint.setStrokeWidth(this.strokeWidth);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // A 300x200 view becomes 200x200; with a stroke of 4 the rectangle is (2,2,198,198), which
        // keeps the stroke's outer edge inside the view.
        final int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        this.rectF.set(0 + this.strokeWidth / 2, 0 + this.strokeWidth / 2, min - this.strokeWidth / 2, min - this.strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is progress as a share of a full turn, for example progress 25 with max 100
        // gives 90 degrees.
        final float angle = this.progress * 360 / this.max;
        canvas.drawOval(this.rectF, this.backgroundPaint);
        if(loading) {
            // While loading, both the start angle and the sweep grow with progress; at 50 of 100
            // the arc starts at 90 (6 o'clock) and sweeps 180 degrees to 12 o'clock.
            this.angleBegin = angle - 90;
            canvas.drawArc(this.rectF, this.angleBegin, angle, false, this.foregroundPaint);
        } else {
            // When not loading, the arc always grows clockwise from 12 o'clock.
            this.angleBegin = this.startAngle;
            canvas.drawArc(this.rectF, this.angleBegin, angle, false, this.foregroundPaint);
        }
    }



    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
        this.foregroundPaint.setColor(color);
        invalidate();
    }
    public int getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        this.backgroundPaint.setColor(color);
        invalidate();
    }

    public float getAngleBegin() {
        return angleBegin;
    }

    public void setAngleBegin(float angleBegin) {
        this.angleBegin = angleBegin;
        invalidate();
    }
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
    public void setProgressWithAnimation(float progress) {
        setProgressWithAnimation(progress,1500);
    }
    public void setProgressWithAnimation(float progress, int duration) {
        // With a single value, the animator runs from the current progress to the target and calls
        // setProgress on each frame, which redraws the view.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        // stopSpin does not cancel this animator.
        ObjectAnimator angleAnimator = ObjectAnimator.ofFloat(this, "angleBegin", this.startAngle);
        angleAnimator.setDuration(duration);
        angleAnimator.setInterpolator(new DecelerateInterpolator());
        // Both animators share the same duration and interpolator, so they start and finish
        // together.
        progressAnimator.start();
        angleAnimator.start();
    }
    public void startSpin() {
        // Any earlier spin is cancelled first, so two animators never write the same property at
        // the same time.
        if (progressSpinAnimator != null) progressSpinAnimator.cancel();
        if (angleSpinAnimator != null) angleSpinAnimator.cancel();
        loading = true;
        // Each 2.5-second cycle drives progress toward max and then restarts, so together with
        // onDraw's loading branch the arc grows and circles around the ring over and over.
        progressSpinAnimator = ObjectAnimator.ofFloat(this, "progress", max);
        progressSpinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressSpinAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressSpinAnimator.setDuration(2500);
        angleSpinAnimator = ObjectAnimator.ofFloat(this, "angleBegin", max);
        angleSpinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        angleSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        angleSpinAnimator.setRepeatMode(ValueAnimator.RESTART);
        angleSpinAnimator.setDuration(2500);

        progressSpinAnimator.start();
        angleSpinAnimator.start();
    }

    public void stopSpin() {
        // This does nothing unless a spin is running.
        if (loading) {
            // The fade-in is built first but started only from the fade-out's end listener. The
            // sequence is blue to white in 300 ms, then the spin stops, then white to blue in 300
            // ms.
            ValueAnimator animFadeIn = new ValueAnimator();
            animFadeIn.setIntValues(ContextCompat.getColor(getContext(), R.color.colorWhite),
                    ContextCompat.getColor(getContext(), R.color.colorAppBlue));
            animFadeIn.setEvaluator(new ArgbEvaluator());
            animFadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Only the paint colour changes here, so getColor still returns the colour
                    // field set through setColor or XML.
                    setForegroundPaint((Integer) valueAnimator.getAnimatedValue());
                }
            });
            animFadeIn.setDuration(300);



            ValueAnimator animFadeOut = new ValueAnimator();
            animFadeOut.setIntValues(ContextCompat.getColor(getContext(), R.color.colorAppBlue),
                    ContextCompat.getColor(getContext(), R.color.colorWhite));
            animFadeOut.setEvaluator(new ArgbEvaluator());
            animFadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setForegroundPaint((Integer) valueAnimator.getAnimatedValue());
                }
            });

            animFadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The spin animators keep running during the fade-out and are cancelled only
                    // once the arc is white; progress keeps the last value they set.
                    progressSpinAnimator.cancel();
                    angleSpinAnimator.cancel();
                    loading = false;
                    animFadeIn.start();
                }
            });

            animFadeOut.addListener(new AnimatorListenerAdapter() {});
            animFadeOut.setDuration(300);
            animFadeOut.start();
        }
    }

}
