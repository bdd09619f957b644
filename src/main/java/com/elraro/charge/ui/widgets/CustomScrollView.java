/*
 * ScrollView that reports every scroll position change to at most one listener, without passing
 * the offsets. The listener is set or replaced through setOnCustomScrollViewChanged.
 */
package com.elraro.charge.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带监听的滚动view类
 */

public class CustomScrollView extends ScrollView {
    private OnScrollListener scrollListener;
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, or after passing null to the setter, scrolling notifies nobody.
        if (scrollListener != null){
            scrollListener.onScrolled();
        }
    }

    public void setOnCustomScrollViewChanged(OnScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }


    public interface OnScrollListener{
        void onScrolled();
    }
}
