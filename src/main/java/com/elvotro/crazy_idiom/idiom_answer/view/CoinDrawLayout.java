/*
 * A FrameLayout that adds no behaviour. Both constructors just pass on to the parent, and the
 * attribute constructor lets it be inflated from layout XML.
 */
package com.elvotro.crazy_idiom.idiom_answer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Area of the quiz screen over which coins are drawn; the screen shows or hides it.
 */
public class CoinDrawLayout extends FrameLayout {

    public CoinDrawLayout(Context context) {
        super(context);
    }

    public CoinDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
