/*
 * Adapts one GDT unified native ad to the SDK's binder interfaces. The constructor wraps the ad
 * data in a GdtNativeAd, records its eCPM and a bidding callback on the source config, and, unless
 * in detail mode, builds a detail binder over the same ad data. bindAction attaches the click
 * views and forwards exposure, click and status events to an IAdStateListener, while bindMediaView
 * binds a MediaView for video ads. Video preload completion and listener registration can arrive
 * in either order, and the videoCached flag lets whichever comes second report onVideoCached.
 * onViewAttached should run first, because every listener callback passes attachedView.
 */
package com.sdk.ad.gdt.parser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syratia.AdStats;
import com.qihoo.utils.ContextUtils;
import syratia.ClickListenerHook;
import syratia.AdLogger;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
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
import com.sdk.ad.gdt.bean.GdtNativeAd;
import com.sdk.ad.gdt.listener.GdtBiddingCallback;

import java.util.List;

public class GDTAdDataBinder implements IAdDataBinder, IAdRequestNative, VideoPreloadListener {

    private NativeUnifiedADData adData;
    private INativeAd nativeAd;
    protected View attachedView;
    private AdSourceConfigBase sourceConfig;
    /**
     * Null when this binder is itself in detail mode, so a detail binder never creates another
     * one; otherwise a GdtAdDetailDataBinder over the same adData.
     */
    private IAdDataBinder detailBinder;
    /**
     * Read only in the constructor, to decide whether detailBinder is created.
     */
    private final boolean detailMode;

    public GDTAdDataBinder(NativeUnifiedADData adData, AdSourceConfigBase sourceConfig) {
        this(adData, sourceConfig, false);
    }

    public GDTAdDataBinder(NativeUnifiedADData adData, AdSourceConfigBase sourceConfig, boolean detailMode) {
        this.adData = adData;
        this.sourceConfig = sourceConfig;
        this.nativeAd = new GdtNativeAd(adData);
        // Both adData and sourceConfig are dereferenced here, so neither may be null; this also
        // keeps sourceConfig non-null for the getters below that do not check it.
        sourceConfig.setCpm(adData.getECPM());
        sourceConfig.setBiddingWinOrLossCallback(new GdtBiddingCallback(adData));
        this.detailMode = detailMode;
        if (!detailMode) {
            // The detail binder runs this same constructor with detailMode true, so it calls
            // setCpm and setBiddingWinOrLossCallback again on the same config and, for video ads,
            // starts a second preload.
            detailBinder = new GdtAdDetailDataBinder(adData, sourceConfig);
        }
        // pattern type 2: video ad, preload its video
        if (this.adData.getAdPatternType() == 2) {
            // Registers this binder as the VideoPreloadListener, so the outcome arrives in
            // onVideoCached or onVideoCacheFailed below.
            this.adData.preloadVideo(this);
        }
    }

    /**
     * Set by onVideoCached; bindMediaView checks it to replay the event to a listener registered
     * after caching finished.
     */
    private boolean videoCached;
    /**
     * Stays null until bindMediaView; onVideoError and onVideoCached skip notification while it is
     * null.
     */
    private IAdVideoListener videoListener;

    private void bindVideoMediaView(final MediaView mediaView) {
        // The video starts muted with a cover image and progress bar, the detail page is enabled
        // and user control is disabled; the auto-play policy value is passed through as is.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        VideoOption option = builder.build();
        adData.bindMediaView(mediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                AdLogger.log(adData.getTitle() + " onVideoStart");
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady() {
                AdLogger.log(adData.getTitle() + " onVideoReady");
            }

            @Override
            public void onVideoStart() {
                // Switches the MediaView to a hardware layer when it reports no hardware
                // acceleration once playback starts.
                if (!mediaView.isHardwareAccelerated()) {
                    mediaView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                AdLogger.log(adData.getTitle() + " onVideoStart");
            }

            @Override
            public void onVideoPause() {
                AdLogger.log(adData.getTitle() + " onVideoPause");
            }

            @Override
            public void onVideoResume() {
                AdLogger.log(adData.getTitle() + " onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                AdLogger.log(adData.getTitle() + " onVideoCompleted");
            }

            @Override
            public void onVideoClicked() {
                AdLogger.log(adData.getTitle() + " onVideoClicked");
            }

            @Override
            public void onVideoError(AdError adError) {
                AdLogger.log(adData.getTitle() + " onVideoError : " + adError.getErrorMsg());
                // Errors are the only playback event forwarded to the video listener; they are
                // also reported through AdStats.
                if (videoListener != null) {
                    videoListener.onVideoError();
                }
                AdStats.reportMessage("error", "onVideoError " + adError.getErrorMsg());
            }

            @Override
            public void onVideoStop() {
                AdLogger.log(adData.getTitle() + " onVideoStop");
            }

            @Override
            public void onVideoLoaded(int progress) {
                AdLogger.log(adData.getTitle() + " onVideoLoaded");
            }
        });
    }

    @Override
    public void bindAction(Activity activity, ViewGroup videoView, List<View> clickViews, List<View> shakeViews, View skipView, final IAdStateListener listener) {

        NativeAdContainer nativeAdContainer;
        try {
            // Expects the first child to be a NativeAdContainer, such as one built by
            // getAdContainer type 0. A child of another type throws ClassCastException, which is
            // caught and leaves the container null; an empty group also yields null.
            nativeAdContainer = (NativeAdContainer) videoView.getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
            nativeAdContainer = null;
        }
        // Layout params are passed as null, and the SDK reports clicks on clickViews through the
        // event listener set next.
        adData.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, null, clickViews);
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[GDTAdDataBinder|onADExposed] " + (TextUtils.isEmpty(nativeAd.getAppName()) ? adData.getTitle() : nativeAd.getAppName()));
                }
                if (listener != null) {
                    // attachedView is null here unless onViewAttached was called before exposure.
                    listener.onAdShow(GDTAdDataBinder.this, attachedView);
                }
            }

            @Override
            public void onADClicked() {
                // Goes through the overridable hook, so the detail binder reports onDetailClick
                // instead of onADClicked.
                notifyAdClicked(listener);
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {
                // Only the first shake view is updated, and it must be a TextView; its text is
                // refreshed from the native ad's creative text on each status change.
                if (shakeViews != null && !shakeViews.isEmpty()) {
                    TextView textView = (TextView) shakeViews.get(0);
                    if (textView != null) {
                        textView.setText(nativeAd.getCreativeText());
                    }
                }
            }
        });
        if (skipView != null) {
            // When the skip view already has a click listener, it is handed to ClickListenerHook
            // with a listener that only reports onAdClosed; this branch neither hides nor clears
            // the attached view.
            if (skipView.hasOnClickListeners()) {
                ClickListenerHook.hookClickListener(skipView, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClosed(GDTAdDataBinder.this, attachedView);
                        }
                    }
                });
            } else {
                // Without an existing listener, this binder installs its own, which hides the
                // attached view, empties it and then reports the close; attachedView must be set
                // and must be a ViewGroup by then.
                skipView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (SdkDebugConfig.debugEnabled) {
                            AdLogger.log("[GDTAdDataBinder|onADClosed]");
                        }
                        attachedView.setVisibility(View.GONE);
                        //清除视频容器中的视频信息
                        if (((ViewGroup)attachedView).getChildCount() > 0) {
                            ((ViewGroup)attachedView).removeAllViews();}
                        if (listener != null) {
                            listener.onAdClosed(GDTAdDataBinder.this, attachedView);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void binViewId(AdRequestConfig adRequestConfig) {
        AdBinderHelper.binViewId(this, adRequestConfig);
    }

    @Override
    public void changeDownloadStatus() {

    }

    @Override
    public void bindMediaView(View videoView, IAdVideoListener videoListener) {
        // The listener is stored before binding, so errors raised during binding can already reach
        // it.
        this.videoListener = videoListener;
        // The view must be a MediaView, such as one returned by getAdContainer type 1.
        MediaView video = (MediaView) videoView;
        bindVideoMediaView(video);
        // Replays a cache that finished earlier. If preloading completed before this call, the
        // listener is told here; otherwise onVideoCached tells it later, so the event is delivered
        // once per bind.
        if (videoCached && videoListener != null) {
            videoListener.onVideoCached();
        }
    }

    @Override
    public PageWebViewClient.AdListener getWebviewStateListener() {
        return AdBinderHelper.getWebviewStateListener(this);
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public String getAdProvider() {
        return "gdt";
    }

    @Override
    public IAdRequestNative getAdRequestNative() {
        return this;
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        return detailBinder;
    }

    @Override
    public float getECpm() {
        // Returns 0 when there is no config; otherwise the config's value, which the constructor
        // seeded from the ad's eCPM.
        if (sourceConfig == null) {
            return 0;
        }
        return sourceConfig.getECpm();
    }

    @Override
    public Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    @Override
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return true;
    }

    @Override
    public void onViewAttached(View view) {
        // Every state callback passes this view, so callbacks that fire before this call pass
        // null.
        this.attachedView = view;
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener iAdDownloadListener) {

    }

    @Override
    public View getAdContainer(Context context, int adContainerType) {
        // Type 0 builds the container that bindAction expects as the first child, type 1 builds
        // the view that bindMediaView casts, and any other type returns null.
        switch (adContainerType) {
            case 0:
                return new NativeAdContainer(context);
            case 1:
                return new MediaView(context);
            default:
                break;
        }
        return null;
    }

    @Override
    public String getCodeId() {
        if (sourceConfig != null) {
            return sourceConfig.getCodeId();
        }
        return null;
    }

    @Override
    public String getSceneId() {
        if (sourceConfig != null) {
            return sourceConfig.getSceneId();
        }
        return null;
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        // Recognises GDT's own ad activity.
        return activity instanceof ADActivity;
    }

    @Override
    public boolean isBidding() {
        return sourceConfig != null && sourceConfig.isBidding();
    }

    @Override
    public boolean isDarkMode() {
        // There is no null check, which relies on the constructor having already dereferenced
        // sourceConfig.
        return sourceConfig.isDarkMode();
    }

    @Override
    public boolean isLimitImgHeight() {
        return sourceConfig.isLimitImgHeight();
    }

    @Override
    public void onReleaseAd() {
        if (adData != null) {
            // The detail binder holds the same adData, so releasing either binder destroys the ad
            // for both.
            adData.destroy();
        }
    }

    @Override
    public void onResumedAd() {
        if (adData != null) {
            adData.resume();
        }
    }


    @Override
    public void onVideoCacheFailed(int errorCode, String errorMsg) {
        AdLogger.log(adData.getTitle() + " onVideoCacheFailed error: " + errorMsg);
    }

    @Override
    public void onVideoCached() {
        AdLogger.log(adData.getTitle() + " onVideoCached ");
        // The flag is set before notifying, so a bindMediaView that runs later still replays the
        // event.
        videoCached = true;
        if (videoListener != null) {
            videoListener.onVideoCached();
        }
    }

    @Override
    public Context getPluginContext() {
        return ContextUtils.getContext();
    }

    /**
     * Overridden by the detail binder; both exposure and clicks fall back to the ad title in the
     * debug log when the app name is empty.
     */
    protected void notifyAdClicked(IAdStateListener listener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[GDTAdDataBinder|onADClicked] " + (TextUtils.isEmpty(nativeAd.getAppName()) ? adData.getTitle() : nativeAd.getAppName()));
        }
        if (listener != null) {
            listener.onADClicked(this, attachedView);
        }
    }
}
