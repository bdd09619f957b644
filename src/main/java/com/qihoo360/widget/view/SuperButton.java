package com.qihoo360.widget.view;

import android.support.v7.widget.AppCompatButton;

public class SuperButton extends AppCompatButton {
    /**
     * Passes a null Context to the superclass constructor.
     */
    protected SuperButton() {
        super(null);
    }
}
