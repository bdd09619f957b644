/*
 * Adds window styling to BaseActivity. On API 21 and later, onCreate makes the status bar
 * transparent and lets content draw beneath it. Subclasses can call initTranslucentWindow to dim
 * whatever lies behind the window, which gives a dialog-like look.
 */
package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

//增加沉浸式
public class BaseImmersiveActivity extends BaseActivity {

    /**
     * 设置“弹窗”样式,而不是“全屏Activity”样式
     */
    protected void initTranslucentWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 0.7 dims the content behind to 70 percent. dimAmount only takes effect together with
        // FLAG_DIM_BEHIND, which is added below.
        params.dimAmount = 0.7f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            setImmersiveStyle(this);
        }
    }

    public void setImmersiveStyle(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        // setStatusBarColor has no effect unless this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        // The first content child is null when no layout has been set yet. That is the case in
        // BaseViewActivity, where this runs before setContentView, so only the window flags apply
        // there.
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }

    }
}
