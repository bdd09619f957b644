/*
 * Wraps one CSJ self-rendered native ad for the host UI. bindAction registers the caller's
 * container and views with the SDK and forwards clicks and shows to the state listener. On show it
 * also attaches a download listener that writes progress and state labels into the first action
 * view. The dislike view either gets a close report through ClickListenerHook or a handler that
 * opens the SDK dislike dialog or simply hides the ad. onViewAttached supplies the adView passed
 * with each report, and most query methods read the shared config or hand off to helper classes.
 */
package com.sdk.ad.csj.parser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syratia.ActivityUtils;
import syratia.EnvironmentHolder;
import com.qihoo.utils.ContextUtils;
import syratia.ClickListenerHook;
import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.bean.AdRequestConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdBinderHelper;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.base.proxy.webview.PageWebViewClient;
import com.sdk.ad.csj.bean.CSJNativeAd;

import java.util.List;

/**
 * 穿山甲广告容器父类
 */
public class CSJBaseAdDataBinder implements IAdDataBinder, IAdRequestNative {

    /**
     * Protected so that subclasses and the callbacks can use the SDK ad.
     */
    protected TTNativeAd nativeAd;
    /**
     * Set by onViewAttached. Until then reports carry a null view and the dislike paths hide
     * nothing.
     */
    protected View adView;
    /**
     * The code id, eCPM, scene and bidding getters fall back to null, 0 or false when this is
     * null.
     */
    private AdSourceConfigBase configBase;
    private INativeAd nativeAdWrapper;
    /**
     * Replaced on every bindAction. The callbacks read this field, not the argument, so they
     * follow the latest binding.
     */
    private IAdStateListener stateListener;
    /**
     * The first entry is cast to TextView and is the label the download listener rewrites.
     */
    private List<View> actionViews;

    public CSJBaseAdDataBinder(TTNativeAd nativeAd, AdSourceConfigBase config) {
        this.nativeAd = nativeAd;
        this.configBase = config;
        this.nativeAdWrapper = new CSJNativeAd(nativeAd);
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public void bindAction(Activity activity, ViewGroup adContainer, List<View> clickViews,
                           List<View> actionViews, View dislike, IAdStateListener listener) {
        // With no SDK ad the call does nothing, leaving the listener and action views unset.
        if (nativeAd == null) return;
        this.stateListener = listener;
        this.actionViews = actionViews;

        // The SDK is given the container's first child, not the container itself, so index 0 must
        // hold a ViewGroup or the cast throws.
        nativeAd.registerViewForInteraction((ViewGroup) adContainer.getChildAt(0),
                clickViews, actionViews, dislike, new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJBaseAdDataBinder|onAdClicked]");
                        }
                        // Routed through handleAdClick so that a subclass can change what a click
                        // reports.
                        handleAdClick(stateListener);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJBaseAdDataBinder|onAdCreativeClick]");
                        }
                        if (stateListener != null) {
                            stateListener.onAdCreativeClick(CSJBaseAdDataBinder.this, adView);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[CSJBaseAdDataBinder|onAdShow]");
                        }
                        if (stateListener != null) {
                            stateListener.onAdShow(CSJBaseAdDataBinder.this, adView);
                        }
                        // The download listener is attached only once the ad shows, and each show
                        // installs a fresh one.
                        nativeAd.setDownloadListener(new DownloadStatusListener());
                    }
                });
        if (dislike != null) {
            // If the view already has a click handler, ClickListenerHook gets a listener that only
            // reports a close. Otherwise the binder's own dislike handler is set directly.
            if (dislike.hasOnClickListeners()) {
                ClickListenerHook.hookClickListener(dislike, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (stateListener != null) {
                            stateListener.onAdClosed(CSJBaseAdDataBinder.this, adView);
                        }
                    }
                });
            } else {
                dislike.setOnClickListener(dislikeClickListener);
            }
        }
    }

    /**
     * Default click report; the detail subclass overrides it. The log uses the app name and falls
     * back to the ad title when the name is empty.
     */
    protected void handleAdClick(IAdStateListener listener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJBaseAdDataBinder|onADClicked] " + (TextUtils.isEmpty(nativeAdWrapper.getAppName()) ? nativeAd.getTitle() : nativeAdWrapper.getAppName()));
        }
        if (listener != null) {
            listener.onADClicked(this, adView);
        }
    }

    /**
     * Opens the SDK dislike dialog when the environment allows it; otherwise it hides adView and
     * reports a close.
     */
    private View.OnClickListener dislikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (nativeAd == null) {
                return;
            }
            if (EnvironmentHolder.getEnvironment().supportAdDislike()) {
                // No dialog appears when no Activity can be found from the clicked view.
                Activity activity = ActivityUtils.getActivity(view);
                if (activity != null) {
                    // The dialog is created once per binder and then reused, and its callback is
                    // attached only at creation.
                    if (dislikeDialog == null) {
                        dislikeDialog = nativeAd.getDislikeDialog(activity);
                        dislikeDialog.setDislikeInteractionCallback(dislikeCallback);
                    }
                    dislikeDialog.showDislikeDialog();
                }
            } else {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                // Without a listener, the view is hidden but no close is reported.
                if (stateListener != null) {
                    stateListener.onAdClosed(CSJBaseAdDataBinder.this, adView);
                }
            }
        }
    };

    /**
     * Created lazily by the dislike handler on first use.
     */
    private TTAdDislike dislikeDialog;

    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {
        }

        @Override
        public void onSelected(int index, String value, boolean enforce) {
            // The selection report, the hiding and the close report all need a state listener.
            // Without one, choosing an item changes nothing here.
            if (stateListener != null) {
                stateListener.onDislikeItemSelected(CSJBaseAdDataBinder.this, index, value);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                stateListener.onAdClosed(CSJBaseAdDataBinder.this, adView);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public View getAdContainer(Context context, int type) {
        // Only type 1 returns a view, the SDK's own ad view; any other type returns null.
        if (type == 1) {
            return nativeAd.getAdView();
        }
        return null;
    }


    @Override
    public String getCodeId() {
        return configBase == null ? null : configBase.getCodeId();
    }

    @Override
    public float getECpm() {
        return configBase == null ? 0 : configBase.getECpm();
    }

    @Override
    public INativeAd getNativeAd() {
        return nativeAdWrapper;
    }

    @Override
    public Context getPluginContext() {
        return ContextUtils.getContext();
    }

    @Override
    public String getSceneId() {
        return configBase == null ? null : configBase.getSceneId();
    }

    @Override
    public boolean isBidding() {
        return configBase == null ? false : configBase.isBidding();
    }

    /**
     * Destroys only the SDK ad; the saved views and listener stay referenced.
     */
    @Override
    public void onReleaseAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onViewAttached(View adView) {
        this.adView = adView;
    }

    @Override
    public String getAdProvider() {
        // Fixed provider tag shared by every CSJ binder.
        return "csj";
    }

    @Override
    public PageWebViewClient.AdListener getWebviewStateListener() {
        return AdBinderHelper.getWebviewStateListener(this);
    }


    @Override
    public boolean isDarkMode() {
        return configBase.isDarkMode();
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        return false;
    }

    @Override
    public void binViewId(AdRequestConfig adRequestConfig) {
        AdBinderHelper.binViewId(this, adRequestConfig);
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        return AdBinderHelper.getDetailBinder(this);
    }

    /**
     * Video views are not handled, so a listener passed here gets no events.
     */
    @Override
    public void bindMediaView(View videoView, IAdVideoListener listener) {
    }

    @Override
    public void changeDownloadStatus() {
        // Ads without a download controller are skipped without any report.
        DownloadStatusController controller = nativeAd.getDownloadStatusController();
        if (controller != null) {
            controller.changeDownloadStatus();
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder]改变下载状态");
            }
        }
    }

    /**
     * Ignored; download state is shown through the first action view instead.
     */
    @Override
    public void setAdDownloadListener(IAdDownloadListener listener) {
    }

    @Override
    public IAdRequestNative getAdRequestNative() {
        // The binder serves as its own request-native object.
        return this;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return true;
    }

    @Override
    public void onResumedAd() {

    }

    @Override
    public String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }

    @Override
    public boolean isLimitImgHeight() {
        return configBase.isLimitImgHeight();
    }

    @Override
    public Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    /**
     * Maps each SDK download state to a label in the first action view: a percentage while active,
     * then retry, install, continue, download or open. Each method returns early when there are no
     * action views.
     */
    private class DownloadStatusListener implements TTAppDownloadListener {

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder|onDownloadActive]");
            }

            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }

            int percent = 0;
            if (totalBytes > 0) {
                // The product is computed in long before the int cast, so large files do not
                // overflow; 1500 of 6000 bytes gives 25%.
                percent = (int) (currBytes * 100 / totalBytes);
            }
            TextView adTitle = (TextView) actionViews.get(0);
            if (adTitle != null) {
                adTitle.setText(percent + "%");
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder|onDownloadFailed]");
            }

            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }

            TextView adTitle = (TextView) actionViews.get(0);
            if (adTitle != null) {
                // After a failure the label offers a retry.
                adTitle.setText("重试");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder|onDownloadFinished]");
            }


            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }

            TextView adTitle = (TextView) actionViews.get(0);
            if (adTitle != null) {
                // When the download finishes the label offers to install.
                adTitle.setText("安装");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder|onDownloadPaused]");
            }

            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }

            TextView adTitle = (TextView) actionViews.get(0);
            if (adTitle != null) {
                // When paused the label offers to continue.
                adTitle.setText("继续");
            }
        }

        @Override
        public void onIdle() {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder|onIdle]");
            }

            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }

            TextView adTitle = (TextView) actionViews.get(0);
            if (adTitle != null) {
                // When idle the label offers to download.
                adTitle.setText("下载");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (SdkDebugConfig.debugEnabled) {
                AdLogger.log("[CSJBaseAdDataBinder|onInstalled]");
            }

            if (actionViews == null || actionViews.isEmpty()) {
                return;
            }

            TextView adTitle = (TextView) actionViews.get(0);
            if (adTitle != null) {
                // Once installed the label offers to open the app.
                adTitle.setText("打开");
            }
        }
    }
}
