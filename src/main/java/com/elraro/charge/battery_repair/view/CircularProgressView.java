/*
 * Draws a ring-shaped progress indicator: a full background circle plus a progress arc whose sweep
 * is proportional to mProgress. Stroke widths, colors, an optional two-color gradient and the
 * starting progress are read from XML attributes in the constructor. onMeasure then fits a square
 * RectF inside the padding and rebuilds the gradient shader from colors, so the gradient tracks
 * the measured size. Setters change paint state and invalidate. animateProgress drives mProgress
 * through a ValueAnimator and reports each step and the end to the optional ProgressListener.
 */
package com.elraro.charge.battery_repair.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elraro.charge.R;

public class CircularProgressView extends View {

    private Paint mBackPaint;
    private Paint mProgPaint;
    private RectF mRectF;
    private int mProgress;
    /**
     * Gradient colors for the progress stroke; null means the plain mProgPaint color is used.
     */
    private int[] colors;
    private ProgressListener progressListener;


    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setDither(true);

        mBackPaint.setStrokeWidth(ta.getDimension(R.styleable.CircularProgressView_backWidth,5));
        mBackPaint.setColor(ta.getColor(R.styleable.CircularProgressView_backColor, Color.LTGRAY));

        mProgPaint = new Paint();
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setAntiAlias(true);
        mProgPaint.setDither(true);

        mProgPaint.setStrokeWidth(ta.getDimension(R.styleable.CircularProgressView_progWidth,10));
        mProgPaint.setColor(ta.getColor(R.styleable.CircularProgressView_progColor, Color.BLUE));

        // -1 serves as the "not set" marker, so a gradient is built only when both start and end
        // colors are given.
        int startColor =  ta.getColor(R.styleable.CircularProgressView_progStartColor, -1);
        int endColor = ta.getColor(R.styleable.CircularProgressView_progEndColor, -1);

        if (startColor != -1 && endColor != -1){
            colors = new int[2];
            colors[0] = startColor;
            colors[1] = endColor;
        }else {
            colors = null;
        }

        mProgress = ta.getInteger(R.styleable.CircularProgressView_progress, 0);

        // Recycled after the last read; the TypedArray must not be touched afterwards.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
        int min = width > height ? height : width;
        // The circle's side is the shorter padded dimension minus the wider stroke, so half of
        // that stroke fits on each side. For example, a 200x300 content area with strokes 5 and 10
        // gives min 200 and max 190. The rect then sits 5 px in from the left padding and 55 px
        // down from the top padding, ending at 195 by 245.
        int max = (int) (min - ((mBackPaint.getStrokeWidth() > mProgPaint.getStrokeWidth() ? mBackPaint : mProgPaint)
                .getStrokeWidth()));
        mRectF = new RectF(this.getPaddingLeft() + (width - max) / 2, this.getPaddingTop() + (height - max) / 2,
                max + this.getPaddingLeft() + (width - max) / 2, max + this.getPaddingTop() + (height - max) / 2);
        // Rebuilt on every measure, so a gradient set before layout (when the measured width was
        // still 0) gets correct bounds here. The gradient runs vertically from y 0 to the measured
        // width and mirrors beyond it.
        if (colors!=null && colors.length>1){
            Shader mShader = new LinearGradient(0, 0, 0, getMeasuredWidth(), colors, null,
                    Shader.TileMode.MIRROR);
            mProgPaint.setShader(mShader);
        }
    }

    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public int getCpvProgress() {
        return mProgress;
    }

    /**
     * Jumps straight to the value, without animation and without notifying progressListener.
     */
    public void setCpvProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setBackColor(@ColorRes int backColor){
        mBackPaint.setColor(ContextCompat.getColor(getContext(), backColor));
        invalidate();
    }

    public void setBackWidth(int backWidth){
        mBackPaint.setStrokeWidth(backWidth);
        invalidate();
    }

    public void setProgColor(@ColorRes int progColor){
        mProgPaint.setColor(ContextCompat.getColor(getContext(), progColor));
        // Clearing colors as well as the shader stops the next onMeasure from putting the old
        // gradient back.
        colors = null;
        mProgPaint.setShader(null);
        invalidate();
    }

    public void setProgWidth(int progWidth){
        mProgPaint.setStrokeWidth(progWidth);
        invalidate();
    }

    /**
     * Each element is a color resource id resolved through ContextCompat. Arrays with fewer than
     * two entries are ignored and leave the current paint unchanged.
     */
    public void setProgColor(int[] progColors){
        if (progColors == null || progColors.length < 2) {
            return;
        }
        colors = new int[progColors.length];
        for (int i = 0; i < progColors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), progColors[i]);
        }
        Shader mShader = new LinearGradient(0, 0, 0, getMeasuredWidth(), colors, null,
                Shader.TileMode.MIRROR);
        mProgPaint.setShader(mShader);
        invalidate();
    }


    public void animateProgress(int targetProgress,final long time){
        // A zero or negative duration skips the animator, so neither onProgress nor onComplete is
        // called.
        if (time <= 0) {
            setCpvProgress(targetProgress);
            return;
        }

        // Starts from the current value, so a call continues from wherever progress stands, e.g.
        // 300 to 800 at a linear rate over the given milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mProgress, targetProgress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                if (progressListener != null) {
                    progressListener.onProgress(mProgress);
                }
                invalidate();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressListener != null) {
                    progressListener.onComplete();
                }
            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    // Progress runs from 0 to 1000 over the full circle
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRectF, 0, 360, false, mBackPaint);
        // The sweep is mProgress*360/1000 in integer degrees, so 500 gives 180 and 1000 a full
        // circle. The start angle -275 equals 85 degrees clockwise from three o'clock, just short
        // of the bottom.
        canvas.drawArc(mRectF, -275, mProgress * 360 / 1000, false, mProgPaint);
    }

    /**
     * Receives each animated value from animateProgress and one call when that animation ends.
     */
    public interface ProgressListener{
        void onProgress(int progress);
        void onComplete();
    }
}
