/*
 * Shows a CSJ express draw ad as a full-screen interstitial dialog whose only overlay is a back
 * button. The SDK renders the ad itself, so no click areas are registered here. destroy() is the
 * one teardown path: it reports onAdClose once, dismisses the dialog and unregisters the activity
 * lifecycle callbacks. It is reached from the back button, the dialog's cancel and dismiss
 * callbacks, and destruction of the host activity. Config values such as the code ID, eCPM and
 * bidding flag come from the source config.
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
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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

public class CSJDrawTempAdWrapper implements IJumpAdNative, IAdRequestNative, Application.ActivityLifecycleCallbacks {

    /**
     * The SDK express ad being wrapped; when it is null, showing and download wiring are skipped.
     */
    private TTNativeExpressAd expressAd;
    private Activity activity;
    private SelfRenderDialogInterstitialAdNative.InterstitialDialog dialog;
    private IJumpAdStateListener listener;
    private AdSourceConfigBase sourceConfig;

    public CSJDrawTempAdWrapper(TTNativeExpressAd expressAd, AdSourceConfigBase sourceConfig) {
        this.expressAd = expressAd;
        this.sourceConfig = sourceConfig;
    }

    /**
     * Clears the listener before dismissing, so the destroy call that follows from the dismiss
     * callback sends no second onAdClose. Each step checks for null, so calling it again is
     * harmless.
     */
    public void destroy() {
        if (SdkDebugConfig.debugEnabled)
            AdLogger.log("[CSJDrawAdTempListener|destroy] " + listener);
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

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    /**
     * Exposes the listener that is currently set, which becomes null once destroy has run.
     */
    public IJumpAdStateListener getListener() {
        return listener;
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
        // Always reports not shown, even after the dialog has been displayed.
        return false;
    }

    @Override
    public boolean isBidding() {
        return sourceConfig != null && sourceConfig.isBidding();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Tears down only when the destroyed activity is the one hosting the dialog.
        if (this.activity == activity) destroy();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void setAdInteractionListener(IJumpAdStateListener adInteractionListener) {
        this.listener = adInteractionListener;
    }

    @Override
    public void setDownloadListener(IAdDownloadListener adDownloadListener) {
        if (expressAd != null) {
            expressAd.setDownloadListener(new CSJDownloadListenerWrapper(adDownloadListener));
        }
    }

    @Override
    public void showVideoAd(Activity activity, Bundle bundle) {
        // Returns without showing if there is no ad, no rendered express view, no activity, or the
        // activity is finishing.
        if (expressAd == null) return;

        View adView = expressAd.getExpressAdView();
        if (activity == null || adView == null || activity.isFinishing()) return;

        // Reuses the existing dialog, re-showing it if hidden, rather than building a second one.
        if (dialog != null) {
            if (!dialog.isShowing()) dialog.show();
            return;
        }

        dialog = new SelfRenderDialogInterstitialAdNative.InterstitialDialog(activity);

        // 容器
        FrameLayout frameLayout = new FrameLayout(ContextUtils.getContext());
        frameLayout.setBackgroundResource(android.R.color.black);
        // The express view is added before the back button, so the button is drawn above the ad.
        frameLayout.addView(adView);

        // 返回按钮
        ImageView imageView = new ImageView(ContextUtils.getContext());
        // getIdentifier returns 0 for a missing drawable, which leaves the button without an image
        // but still clickable.
        int resId = ContextUtils.getContext().getResources().getIdentifier("icon_back", "mipmap", ContextUtils.getContext().getPackageName());
        imageView.setImageResource(resId);
        // The back button is 24 dp square, placed 15 dp in from the top-right corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(ContextUtils.getContext(), 24), DensityUtil.dpToPx(ContextUtils.getContext(), 24));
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

        dialog.setContentView(frameLayout);
        // Back-press cancel is disabled, so the dialog closes through the back button, a
        // dismissal, or the activity being destroyed.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                destroy();
            }
        });
        // Every dismissal, including the one inside destroy, calls destroy so cleanup always runs.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                destroy();
            }
        });

        // The try-show event is logged before show, regardless of whether the SDK later reports an
        // impression.
        AdStats.reportEvent("try_show", sourceConfig.getSceneId(), sourceConfig.getAdProvider(), sourceConfig.getCodeId());
        dialog.show();

        // The activity is recorded and the callbacks registered only after a successful show, so
        // an early return leaves nothing registered.
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public boolean supportDownloadListener() {
        // True only when the express ad's interaction type is a download.
        return expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public String getAdProvider() {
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
