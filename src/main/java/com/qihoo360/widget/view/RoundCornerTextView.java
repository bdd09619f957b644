/*
 * A text view whose setBackgroundColor recolours its existing GradientDrawable background instead
 * of replacing it, so the shape of that background is kept.
 */
package com.qihoo360.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

@SuppressLint("AppCompatCustomView")
public class RoundCornerTextView extends AppCompatTextView {
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // The background must already be a GradientDrawable. Any other type fails the cast, and a
        // missing background fails on the next call.
        GradientDrawable drawable = (GradientDrawable)getBackground();
        drawable.setColor(color);
    }

    public RoundCornerTextView(Context context) {
        super(context);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
