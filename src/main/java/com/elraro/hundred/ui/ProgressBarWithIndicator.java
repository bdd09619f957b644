/*
 * Draws a 0..100 progress bar as two rounded rectangles, with an optional bitmap indicator whose
 * right edge follows the end of the fill. The sizes and the drawable come from styled attributes,
 * and the drawable is rasterized once in the constructor to indicatorWidth by barHeight.
 * onSizeChanged builds both rectangles; before that, setProgress only stores the clamped value,
 * and onDraw needs the rectangles to exist.
 */
package com.elraro.hundred.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elraro.hundred.R;
import com.qihoo.utils.DensityUtil;

public class ProgressBarWithIndicator extends View {
    /**
     * Kept within 0..100 by setProgress.
     */
    private int progress;
    private int indicatorWidth;
    private final int paddingTop;
    private final int offsetY;
    private int barHeight;

    private final int backgroundColor = Color.parseColor("#b21203");
    private final int progressColor = Color.parseColor("#ffd500");


    /**
     * A field initializer like this runs after the super constructor, so getContext() is already
     * available here.
     */
    private final int radius = DensityUtil.dpToPx(getContext(), 8);

    private RectF backgroundRect;
    private RectF progressRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable indicatorDrawable;
    private Bitmap indicatorBitmap;

    /**
     * Returns null for a null drawable, or when bitmap creation throws (for example with a zero
     * size). The drawable is stretched to exactly the given width and height.
     */
    private Bitmap drawableToBitmap(int viewWidth, int viewHeight, Drawable drawable)
    {
        Bitmap bitmap = null;
        if (drawable == null)
        {
            return null;
        }
        // width of drawable
        int drawableWidth = viewWidth;
        // height of drawable
        int drawableHeight = viewHeight;

        try
        {
            bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Nothing in this class rebuilds the bitmap, so the indicator stays hidden from then on.
     */
    public void clearIndicator(){
        indicatorBitmap = null;
        invalidate();
    }

    public ProgressBarWithIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarWithIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBarWithIndicator);
        paddingTop = mTypedArray.getDimensionPixelSize(R.styleable.ProgressBarWithIndicator_hundredBarPaddingTop, 0);
        // These fallbacks are raw pixels, not dp: 58 px wide and 21 px high.
        indicatorWidth = mTypedArray.getDimensionPixelSize(R.styleable.ProgressBarWithIndicator_hundredIndicatorWidth, 58);
        barHeight = mTypedArray.getDimensionPixelSize(R.styleable.ProgressBarWithIndicator_hundredBarHeight, 21);
        offsetY = mTypedArray.getDimensionPixelSize(R.styleable.ProgressBarWithIndicator_hundredBarOffsetY, 0);

        indicatorDrawable = mTypedArray.getDrawable(R.styleable.ProgressBarWithIndicator_hundredIndicator);
        mTypedArray.recycle();

        // The indicator takes barHeight as its height, so it fills the band above the bar.
        indicatorBitmap = drawableToBitmap(indicatorWidth, barHeight, indicatorDrawable);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // 进度条背景
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, radius, radius, paint);

        // 当前进度
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, radius, radius, paint);

        // For example, width 600 at progress 50 puts the fill end at 300 and x at 242. At progress
        // 5 the end is 30, which is not past 58, so the indicator is pinned at 0.
        float indicatorX = progressRect.right - indicatorWidth;
        if (progressRect.right <= indicatorWidth) {
            indicatorX = 0;
        }

        if (indicatorBitmap != null){
            // Drawn at y 0, in the band of barHeight above the bar, which starts at barHeight +
            // offsetY.
            canvas.drawBitmap(indicatorBitmap, indicatorX, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width follows the parent. The bar runs from barHeight + offsetY down to this height,
        // so its thickness equals paddingTop; for example, 21 + 12 + 0 gives height 33 with the
        // bar at 21..33.
        setMeasuredDimension(getMeasuredWidth(), barHeight + paddingTop + offsetY);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        backgroundRect = new RectF(0, barHeight + offsetY, width, height);
        // Built from the stored progress, so a value set before layout shows once the size is
        // known.
        progressRect = new RectF(0, barHeight + offsetY, progress / 100f * width, height);
    }

    public void setProgress(int progress) {
        // Clamps above at 100; the negative check reads the raw argument and forces 0.
        this.progress = Math.min(progress, 100);
        if (progress < 0) {
            this.progress = 0;
        }
        if (progressRect != null) {
            // Updated in place from the measured size, then redrawn.
            progressRect.set(0, barHeight + offsetY, this.progress / 100f * getMeasuredWidth(), getMeasuredHeight());
        }
        invalidate();
    }
}
