/*
 * An AppCompatButton with only the two standard constructors and no added behaviour, so layouts
 * can inflate it like a plain button.
 */
package com.qihoo360.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class SuperButton extends AppCompatButton {
    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
