/*
 * Shows a CSJ draw-feed ad as a full-screen interstitial dialog built by hand around the SDK's ad
 * view. The dialog holds four overlays: a transparent touch layer, a logo, an ad mark and a back
 * button. These are registered with the SDK so clicks and impressions reach the caller's
 * IJumpAdStateListener. destroy() is the single teardown path, reached from the back button, the
 * cancel and dismiss callbacks, and the host activity's destruction. It reports onAdClose, closes
 * the dialog and unregisters the lifecycle callbacks. Bidding, eCPM and ID values are read from
 * the source config.
 */
package com.sdk.ad.csj.adnative;

import android.app.Activity;
import android.app.Application;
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

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.csj.listener.CSJDownloadListenerWrapper;

import java.util.ArrayList;
import java.util.List;

public class CSJDrawSelfAdWrapper implements IJumpAdNative, IAdRequestNative, Application.ActivityLifecycleCallbacks {

    /**
     * The SDK ad being wrapped; when it is null, showVideoAd and setDownloadListener do nothing.
     */
    private TTDrawFeedAd drawFeedAd;
    /**
     * The activity the dialog was shown in; it is set only after a successful show and is used to
     * match lifecycle events.
     */
    private Activity activity;
    /**
     * The dialog is created lazily on the first show and cleared by destroy, so a non-null value
     * means a dialog is still live.
     */
    private SelfRenderDialogInterstitialAdNative.InterstitialDialog dialog;
    /**
     * The listener is cleared by destroy, so onAdClose is sent at most once per listener set.
     */
    private IJumpAdStateListener listener;
    private AdSourceConfigBase sourceConfig;

    public CSJDrawSelfAdWrapper(TTDrawFeedAd drawFeedAd, AdSourceConfigBase sourceConfig) {
        this.drawFeedAd = drawFeedAd;
        this.sourceConfig = sourceConfig;
    }

    /**
     * Tears down in a fixed order: the listener is reported and cleared first, then the dialog is
     * dismissed, then the lifecycle callbacks are unregistered. Because the listener is already
     * null when dismiss triggers onDismiss and destroy runs again, the second pass reports no
     * further close. Every step checks for null, so repeated calls are harmless.
     */
    public void destroy() {
        if (SdkDebugConfig.debugEnabled) AdLogger.log("[CSJDrawSelfAdWrapper|destroy] " + listener);
        if (listener != null) {
            listener.onAdClose(this);
            listener = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }

    public TTDrawFeedAd getDrawFeedAd() {
        return drawFeedAd;
    }

    @Override
    public String getCodeId() {
        if (sourceConfig == null) return null;
        return sourceConfig.getCodeId();
    }

    @Override
    public float getECpm() {
        // With no source config the eCPM is 0.
        return sourceConfig == null ? 0 : sourceConfig.getECpm();
    }

    @Override
    public String getSceneId() {
        if (sourceConfig != null) return sourceConfig.getSceneId();
        return null;
    }

    @Override
    public boolean hasShown() {
        // Always reports not shown, whether or not the dialog has been displayed.
        return false;
    }

    @Override
    public boolean isBidding() {
        return sourceConfig != null && sourceConfig.isBidding();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the destruction of the activity that hosts the dialog tears the ad down; other
        // activities in the app are ignored.
        if (this.activity == activity) destroy();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener adDownloadListener) {
        if (drawFeedAd != null) {
            drawFeedAd.setDownloadListener(new CSJDownloadListenerWrapper(adDownloadListener));
        }
    }

    /**
     * Builds and shows the dialog on the first call. It returns early if there is no ad, no ad
     * view, no activity, or the activity is finishing.
     */
    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        if (drawFeedAd == null) return;

        View adView = drawFeedAd.getAdView();
        if (activity == null || adView == null || activity.isFinishing()) return;

        // A second call re-shows a hidden dialog rather than adding the SDK ad view to a new
        // container.
        if (dialog != null) {
            if (!dialog.isShowing()) dialog.show();
            return;
        }

        dialog = new SelfRenderDialogInterstitialAdNative.InterstitialDialog(activity);

        // 容器
        FrameLayout frameLayout = new FrameLayout(ContextUtils.getContext());
        frameLayout.setBackgroundResource(android.R.color.black);
        // The SDK ad view is added first, so every overlay added later is drawn on top of it.
        frameLayout.addView(adView);

        // 用于监听广告的点击事件
        ImageView imgViewListener = new ImageView(ContextUtils.getContext());
        imgViewListener.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(imgViewListener);

        // 广告 LOGO
        ImageView adLogo = new ImageView(ContextUtils.getContext());
        // The logo drawable is looked up by the name in the source config. getIdentifier returns 0
        // when the name is not found, and setImageResource(0) leaves the view without an image.
        int resId = ContextUtils.getContext().getResources().getIdentifier(sourceConfig.getAdLogoResName(), "drawable", ContextUtils.getContext().getPackageName());
        if (resId <= 0) resId = 0;
        adLogo.setImageResource(resId);
        // The logo size comes from the config as a pair, index 0 being the width and index 1 the
        // height, and it is placed 10 dp from the bottom-right corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sourceConfig.getAdLogoSize()[0], sourceConfig.getAdLogoSize()[1]);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.bottomMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 10);
        params.rightMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 10);
        adLogo.setLayoutParams(params);
        frameLayout.addView(adLogo);

        // 穿山甲标记
        ImageView advertising = new ImageView(ContextUtils.getContext());
        resId = ContextUtils.getContext().getResources().getIdentifier("icon_ad_white", "mipmap", ContextUtils.getContext().getPackageName());
        if (resId <= 0) resId = 0;
        advertising.setImageResource(resId);
        // The ad mark is a fixed 30 by 16 dp, placed 10 dp from the bottom-left corner.
        params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(ContextUtils.getContext(), 30), DensityUtil.dpToPx(ContextUtils.getContext(), 16));
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.bottomMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 10);
        params.leftMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 10);
        advertising.setLayoutParams(params);
        frameLayout.addView(advertising);

        // 返回按钮
        ImageView imageView = new ImageView(ContextUtils.getContext());
        resId = ContextUtils.getContext().getResources().getIdentifier("icon_back", "mipmap", ContextUtils.getContext().getPackageName());
        if (resId <= 0) resId = 0;
        imageView.setImageResource(resId);
        // The back button is 24 dp square, placed 15 dp from the top-right corner, and is added
        // last so it sits above the touch layer and stays tappable.
        params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(ContextUtils.getContext(), 24), DensityUtil.dpToPx(ContextUtils.getContext(), 24));
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 15);
        params.rightMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 15);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        frameLayout.addView(imageView);

        // 注册点击区域
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(imgViewListener);
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adLogo);
        clickViewList.add(advertising);
        drawFeedAd.registerViewForInteraction(frameLayout, creativeViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (SdkDebugConfig.debugEnabled)
                    AdLogger.log("[CSJDrawSelfAdWrapper|onAdClicked] " + ttNativeAd);
                if (listener != null) listener.onAdClick(CSJDrawSelfAdWrapper.this);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (SdkDebugConfig.debugEnabled)
                    AdLogger.log("[CSJDrawSelfAdWrapper|onAdCreativeClick] " + ttNativeAd);
                if (listener != null) listener.onAdClick(CSJDrawSelfAdWrapper.this);
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (SdkDebugConfig.debugEnabled)
                    AdLogger.log("[CSJDrawSelfAdWrapper|onAdShow] " + ttNativeAd);
                if (listener != null) listener.onAdShow(CSJDrawSelfAdWrapper.this);
            }
        });

        dialog.setContentView(frameLayout);
        // Back-press cancel is disabled, so the back button and the activity lifecycle are the
        // ways the dialog closes.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                destroy();
            }
        });
        // Any dismissal, including the one issued inside destroy, routes back into destroy so
        // cleanup always runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                destroy();
            }
        });

        // The try-show event is reported just before the dialog is shown, whether or not the SDK
        // later reports an impression.
        AdStats.reportEvent("try_show", sourceConfig.getSceneId(), sourceConfig.getAdProvider(), sourceConfig.getCodeId());
        dialog.show();

        // The activity is stored and the callbacks are registered only after showing, so an early
        // return leaves no lifecycle hook behind.
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public boolean supportDownloadListener() {
        // Download callbacks apply only when the ad's interaction type is a download.
        return drawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public String getAdProvider() {
        // The provider is always "csj", whatever value the source config holds.
        return "csj";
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
}
