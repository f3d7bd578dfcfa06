/*
 * Crops a bitmap resource to a window with the view's height-to-width ratio and scales that window
 * to fill the whole view. setupView decodes the default drawable. onSizeChanged works out the
 * window height. setMovingStart slides the window down the bitmap and redraws. setDrawable swaps
 * the bitmap and keeps the same ratio. Nothing is drawn until the view has been given a size.
 */
package calmerio.protec.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import calmerio.protec.R;

public class AnimatedDialogView extends View {
    private static final String TAG = AnimatedDialogView.class.getSimpleName();
    private int mDrawable;
    private Bitmap mBitmap;
    private int mShapeW, mShapeH;
    private int calculatedHeight;
    private int movingStart;
    private double proportion;
    public AnimatedDialogView(Context context) {
        super(context);
        setupView(context);
    }

    public AnimatedDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public AnimatedDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }
    Paint paint = new Paint();
    private void setupView(Context context) {
        setWillNotDraw(false);
        mDrawable = R.drawable.sdcard_not_selected;
        mBitmap = BitmapFactory.decodeResource(getResources(), mDrawable);
        mShapeW = mBitmap.getWidth();
        mShapeH = mBitmap.getHeight();
    }
    public void setMovingStart(float start) {
        // start is a fraction of the room left below the window, so 0 shows the top slice and 1
        // the bottom slice; for a bitmap 200 pixels tall with a 100-pixel window, 0.5 gives an
        // offset of 50.
        this.movingStart = (int) ((mShapeH - calculatedHeight) * start);
        this.invalidate();
    }

    public void setDrawable(int drawable) {
        this.mDrawable = drawable;
        // The old bitmap is recycled before the new one is decoded; onDraw skips drawing while the
        // bitmap is null or recycled.
        mBitmap.recycle();
        mBitmap = null;
        mBitmap = BitmapFactory.decodeResource(getResources(), mDrawable);
        mShapeW = mBitmap.getWidth();
        mShapeH = mBitmap.getHeight();
        // The window height follows the new bitmap's width at the view's existing ratio, so the
        // crop shape still matches the view.
        calculatedHeight = (int) (mShapeW * proportion);
        requestLayout();
        invalidate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For a 300x150 view the ratio is 0.5, so a bitmap 400 pixels wide gives a window 200
        // pixels tall.
        proportion = (double) h / (double) w;
        calculatedHeight = (int) (mShapeW * proportion);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // proportion stays 0 until onSizeChanged has run, so this also blocks drawing before
        // layout.
        if (proportion != 0 && mBitmap != null && !mBitmap.isRecycled()) {
            Rect to = new Rect();
            to.set(0, 0, getWidth(), getHeight());
            Rect from = new Rect();
            // The source rectangle always spans the full bitmap width, starting at movingStart,
            // and is stretched onto the view's bounds.
            from.set(0, movingStart, mShapeW, (int) (mShapeW * proportion) + movingStart);
            canvas.drawBitmap(mBitmap, from, to, paint);
        }
    }
}
