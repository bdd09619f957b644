/*
 * Every field except draggable is fixed at construction. draggable starts true and can change
 * afterwards.
 */
package com.elvotro.crazyidiom.float_ball.floatball;

import android.graphics.drawable.Drawable;

/**
 * Look and place of a float ball: its size in pixels, its icon, the screen edge it sits on and
 * whether it can be dragged.
 */
public class FloatBallCfg {

    /**
     * Where on the screen the ball sits.
     */
    public enum Gravity {
        /**
         * Each value joins a horizontal edge flag with CENTER_VERTICAL into one int, which
         * FloatBall uses as its window gravity.
         */
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        public final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    public final int size;
    public final Drawable icon;
    public final Gravity gravity;
    public boolean draggable = true;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
