/*
 * Watches touches in dispatchTouchEvent, before any child sees them, and reports each vertical
 * move to the listener. The event is always passed on unchanged.
 */
package com.qihoo360.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that watches the vertical drags passing through it to its children (it takes none
 * of them) and tells its {@link ScrollListener} how far each move went: positive when the finger
 * moves up.
 */
public class InterceptFrameLayout extends FrameLayout {

    /**
     * Told the vertical distance, in pixels, of each move of a drag.
     */
    public interface ScrollListener {
        void onScroll(int dy);
    }

    private ScrollListener scrollListener;
    /**
     * Y of the previous event of the current drag, in this view's coordinates. It is reset on each
     * down.
     */
    private float lastY;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Previous y minus current y, so a finger moving up gives a positive value: 500 to
                // 480 gives 20. The cast drops the fraction, and lastY moves on anyway, so a move
                // under one pixel is not reported.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                if (dy != 0 && scrollListener != null) {
                    scrollListener.onScroll(dy);
                }
                break;
            default:
                break;
        }
        // Returning the superclass result leaves the children's handling untouched.
        return super.dispatchTouchEvent(ev);
    }
}
