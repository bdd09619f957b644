/*
 * Keeps the activity's content view sized to the part of the window that the soft keyboard does
 * not cover. attach creates an instance that registers a global layout listener on the first child
 * of android.R.id.content. The first callback records that view's full height. Each callback then
 * compares the visible frame height with the last one seen and rewrites the layout height when it
 * changes. The instance stays alive only through that listener.
 */
package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible area when the soft keyboard is shown.
 */
public class SoftKeyboardResizer {
    private View contentView;
    private int statusBarHeight;
    private int lastVisibleHeight;
    private boolean isFirstLayout = true;
    private int fullHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardResizer(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height is read from the platform dimension so that it can be added back
        // on API 19 and above.
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout) {
                    fullHeight = contentView.getHeight();
                    isFirstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
    public static void attach(Activity activity){
        new SoftKeyboardResizer(activity);
    }

    private int getVisibleHeight() {
        Rect visibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleRect);
        return visibleRect.bottom - visibleRect.top;
    }

    /**
     * A gap larger than a quarter of the root height counts as an open keyboard. Example: root
     * 1920 and visible 1000 give a gap of 920, which is more than 480. The height becomes 1000,
     * plus the status bar height on API 19 and above. A gap of 75 is below the threshold and
     * restores fullHeight. Nothing changes while the visible height equals lastVisibleHeight.
     */
    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            if (heightDifference > (rootViewHeight / 4)) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // version >= 19时，rootViewHeight - visibleHeight比实际差了一个statuBar的高度
                    contentLayoutParams.height = rootViewHeight - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = rootViewHeight - heightDifference;
                }
            } else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
