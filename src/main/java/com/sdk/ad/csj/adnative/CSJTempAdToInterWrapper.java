/*
 * Shows a native express ad from the CSJ SDK as an interstitial: show puts the ad's view in a
 * dialog, on a white container with a 24dp back icon in the top right corner. Every way of closing
 * leads to destroy: the back icon, a cancel, a dismiss, or the destruction of the activity that
 * hosted the dialog. destroy reports the close to the state listener once, dismisses the dialog
 * and unregisters this object from the Application's activity lifecycle callbacks. The
 * registration happens only after the dialog is first shown. The identity getters read the source
 * config and fall back to null, false or 0 when there is none.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import syratia.AdLogger;
import syratia.AdStats;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * 将pangolin的模板广告转为插屏广告的封装类
 */
public class CSJTempAdToInterWrapper implements IInterstitialAdNative, IAdRequestNative,
        Application.ActivityLifecycleCallbacks {

    /**
     * 广告对象
     */
    private TTNativeExpressAd expressAd;
    /**
     * 插屏广告展示的dialog
     */
    private SelfRenderDialogInterstitialAdNative.InterstitialDialog dialog;

    /**
     * 广告源的配置信息
     */
    private AdSourceConfigBase config;

    /**
     * 广告状态监听器
     */
    private IAdStateListener stateListener;

    /**
     * 当前展示的Activity
     */
    private Activity activity;

    /**
     * The dialog and the activity stay null until show builds the dialog, so destroy before show
     * only reports the close.
     */
    public CSJTempAdToInterWrapper(TTNativeExpressAd expressAd,
                                   AdSourceConfigBase config,
                                   IAdStateListener stateListener) {
        this.expressAd = expressAd;
        this.config = config;
        this.stateListener = stateListener;
    }

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        if(SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJTempAdToInterWrapper|destroy] " + stateListener);
        }
        // destroy can run several times, from the back icon, the cancel and dismiss listeners and
        // onActivityDestroyed. Each field is nulled after use, so a repeated call does nothing and
        // onAdClosed fires at most once.
        if (stateListener != null) {
            stateListener.onAdClosed(this, null);
            // 释放引用，防止重复回调关闭事件
            stateListener = null;
        }

        //清理弹框
        if (dialog != null) {
            // Dismissing fires the dismiss listener set in show, which calls destroy again. By
            // then stateListener is already null.
            dialog.dismiss();
            dialog = null;
        }
        //注销生命周期监听
        if (activity != null) {
            // Unregisters through the same Application that show registered with, so the callbacks
            // stop after teardown.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }

    /**
     * 广告id
     */
    @Override
    public String getCodeId() {
        // With no config the code id is null rather than an exception.
        return config == null ? null : config.getCodeId();
    }

    /**
     * 广告类型
     */
    @Override
    public String getAdProvider() {
        // The provider is fixed to "csj" whatever the config says.
        return "csj";
    }

    /**
     * 获取广告场景ID
     */
    @Override
    public String getSceneId() {
        return config == null ? null : config.getSceneId();
    }

    /**
     * 是否为竞价广告
     */
    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    /**
     * 广告展示的eCpm
     */
    @Override
    public float getECpm() {
        // eCpm is 0 when there is no config.
        return config == null ? 0 : config.getECpm();
    }

    /**
     * The remaining identity queries pass this wrapper to AdNativeDefaults.
     */
    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    @Override
    public INativeAd getNativeAd() {
        return AdNativeDefaults.getNativeAd(this);
    }

    @Override
    public String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }

    /**
     * 窗口销毁时
     *
     * @param activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so only the destruction of the activity that showed the dialog
        // tears the ad down; other activities are ignored.
        if (this.activity == activity) {
            destroy();
        }
    }

    /**
     * 展示广告
     *
     * @param activity 当前展示的Activity
     * @param data     附加数据
     */
    @Override
    public void show(Activity activity, Bundle data) {
        // With no ad, no view, or a null or finishing activity, show does nothing and no callback
        // or report is sent.
        if (expressAd != null) {
            final View adView = expressAd.getExpressAdView();
            if (activity != null && adView != null && !activity.isFinishing()) {
                // An existing hidden dialog is reshown as is; a visible one is left as it is.
                if (dialog != null) {
                    // Shows the existing dialog again only when it is hidden; the lifecycle
                    // registration is not repeated.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    // The dialog is bound to the activity passed in, while the views inside are
                    // created with the context from ContextUtils.
                    dialog = new SelfRenderDialogInterstitialAdNative.InterstitialDialog(activity);
                    // 创造自己的FrameLayout容器
                    FrameLayout flContent = new FrameLayout(ContextUtils.getContext());
                    flContent.setBackgroundResource(android.R.color.white);

                    // 放置插屏广告
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Wrap-content size with horizontal centring only, so the ad sits at the top
                    // centre of the container.
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    flContent.addView(adView, layoutParams);

                    // 放置返回图片
                    ImageView ivBack = new ImageView(ContextUtils.getContext());
                    // Looks the icon up by name in the host package; getIdentifier returns 0 when
                    // no such mipmap exists.
                    int mipMapId = ContextUtils.getContext().getResources().getIdentifier("icon_back_dark", "mipmap", ContextUtils.getContext().getPackageName());
                    ivBack.setImageResource(mipMapId);
                    // A 24dp by 24dp icon, placed 15dp from the top and right edges; dpToPx
                    // converts using the context's density.
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DensityUtil.dpToPx(ContextUtils.getContext(), 24), DensityUtil.dpToPx(ContextUtils.getContext(), 24));
                    layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
                    layoutParams2.topMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 15);
                    layoutParams2.rightMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 15);
                    ivBack.setLayoutParams(layoutParams2);
                    // Tapping the icon tears down everything through destroy, which also dismisses
                    // the dialog.
                    ivBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 销毁并释放资源
                            destroy();
                        }
                    });
                    flContent.addView(ivBack);

                    dialog.setContentView(flContent);

                    // The back key cancels the dialog, which runs destroy; touches outside the
                    // dialog are ignored.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // 销毁并释放资源
                            destroy();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 销毁并释放资源
                            destroy();
                        }
                    });
                    //上传数据
                    AdStats.reportEvent("try_show", config.getSceneId(), config.getAdProvider(), config.getCodeId());
                    // show needs a non-null config, because the "try_show" report just above reads
                    // it directly.
                    dialog.show();
                    //增加窗口监听器
                    this.activity = activity;
                    // Registers only after the dialog is shown, so onActivityDestroyed can close
                    // the ad with its host activity.
                    activity.getApplication().registerActivityLifecycleCallbacks(this);
                }


            }
        }

    }

    /**
     * Of the lifecycle callbacks, only onActivityDestroyed does any work.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
