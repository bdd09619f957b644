package com.qihoo360.widget.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;

@SuppressLint("AppCompatCustomView")
public class RoundCornerTextView extends AppCompatTextView {
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Assumes the background is a GradientDrawable; any other background throws
        // ClassCastException here.
        GradientDrawable drawable = (GradientDrawable)getBackground();
        drawable.setColor(color);
    }

    /**
     * Passes a null Context to the superclass constructor.
     */
    protected RoundCornerTextView() {
        super(null);
    }
}
