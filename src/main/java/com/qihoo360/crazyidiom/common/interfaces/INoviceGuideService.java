/*
 * Router-provided service for a guide overlay: attach it to a bottom container and root view, show
 * it over a view in an Activity, and dismiss it.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 新手引导
 */
public interface INoviceGuideService extends IProvider {

    void showGuide(Activity mActivity, View view);

    void dismissGuide(Activity mActivity);

    void attachGuide(FrameLayout mBottomBarContainer, View rootView);

    /**
     * Listener for guide show and dismiss events; the show callback receives a View.
     */
    interface GuideListener {
        void onGuideShown(View mBottomAdLayout);

        void onGuideDismissed();
    }
}
