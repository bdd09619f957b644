/*
 * Image view for a mini-program ad that is declared as its own click listener. A click passes
 * through guards in order: API level 21 or higher, a non-empty ssLocate, and a weakly held
 * activity that still exists and is not finishing. Each failed guard returns early, and the last
 * two log first. Visibility changes latch the exposed flag the first time the view becomes visible
 * while targetUrl is non-empty.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.utils.LogUtil;

import java.lang.ref.WeakReference;

public class AdMiniProgramDisplayView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Latched to true and never reset, so it flips at most once per view instance.
     */
    private boolean exposed;
    private String targetUrl;
    private String ssLocate;
    private WeakReference<FragmentActivity> activityRef;

    @Override
    public void onClick(View v) {
        // 低于 SDK 21 时不处理。
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // 小程序必须有sslocate
        if (TextUtils.isEmpty(ssLocate)) {
            LogUtil.log("EmPowerSDK", "sslocate 为空，取消启动");
            return;
        }

        // 再次确认activity不是空且未销毁。
        if ((activityRef == null
                || activityRef.get() == null
                || activityRef.get().isFinishing())) {
            LogUtil.log("EmPowerSDK", "Activity已销毁，取消启动");
            return;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!exposed
                && visibility == View.VISIBLE
                && !TextUtils.isEmpty(targetUrl)) {
            exposed = true;
        }
    }

    public AdMiniProgramDisplayView(Context context) {
        super(context);
    }

    public AdMiniProgramDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
