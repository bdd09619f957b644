/*
 * Full-screen guide overlay that dims everything, draws an arrow decoration and cuts a rounded
 * hole around a target rectangle. Touches inside the hole fall through to the views below, and all
 * others are swallowed. setTargetRectF pads and stores the rectangle, sizes the arrow around it
 * and schedules a redraw; onDraw and onTouchEvent both read what it stores.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DensityUtil;

public class SpotlightView extends View {

    private boolean touchInside;
    private RectF targetRect;
    private Paint maskPaint;
    private PorterDuffXfermode xferMode;
    private Drawable arrowDrawable;
    private Rect clipBounds;

    public SpotlightView(Context context) {
        this(context, null);
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // A software layer makes the CLEAR xfermode erase this view's own pixels, which leaves a
        // transparent hole instead of painting black.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.O);
        clipBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 半透明黑色遮罩
        canvas.drawColor(Integer.MIN_VALUE);
        if (arrowDrawable != null) {
            arrowDrawable.draw(canvas);
        }

        // The arrow is drawn before the hole is cut, so any part of it inside the target rectangle
        // is erased along with the mask.
        if (targetRect != null) {
            // 在遮罩上挖出目标区域
            int radius = DensityUtil.dpToPx(getContext(), 12);
            maskPaint.setXfermode(xferMode);
            canvas.drawRoundRect(targetRect, radius, radius, maskPaint);
            maskPaint.setXfermode(null);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Until targetRect is set, every touch counts as outside and is consumed.
            touchInside = targetRect != null && x >= targetRect.left && x <= targetRect.right && y >= targetRect.top && y <= targetRect.bottom;
        }
        // The decision made on ACTION_DOWN holds for the rest of the gesture; returning false
        // inside the hole lets the touch reach the views beneath.
        return !touchInside;
    }

    /**
     * Pads the hole by 10dp on each side and the arrow bounds by a further 8dp. At density 1, rect
     * (100,200,300,260) gives hole (90,190,310,270) and arrow bounds (82,182,318,278).
     */
    public void setTargetRectF(RectF rect) {
        targetRect = new RectF();
        int outRadius = DensityUtil.dpToPx(getContext(), 8);
        int inRadius = DensityUtil.dpToPx(getContext(), 10);
        targetRect.left = rect.left - inRadius;
        targetRect.top = rect.top - inRadius;
        targetRect.right = rect.right + inRadius;
        targetRect.bottom = rect.bottom + inRadius;

        clipBounds.left = (int) (targetRect.left - outRadius);
        clipBounds.top = (int) (targetRect.top - outRadius);
        clipBounds.right = (int) (targetRect.right + outRadius);
        clipBounds.bottom = (int) (targetRect.bottom + outRadius);
        arrowDrawable.setBounds(clipBounds);
        postInvalidate();
    }
}
