/*
 * Fans out ad callbacks from seven listener interfaces to separately registered delegates, and
 * also carries request state inherited from AdStateHolder. Each callback reads the matching
 * delegate field once into a local, skips it if null, and forwards. onError and the two-argument
 * onAdShow reach several delegates. Each constructor registers the delegates for one ad type
 * through the setters, so their guard against registering the proxy itself applies there too.
 * clearAll drops every delegate, while clearDataListeners drops only the load-result ones.
 */
package com.sdk.ad.manager.listener;

import android.os.Bundle;
import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;

import java.util.List;

public class IAdWholeListenerProxy extends AdStateHolder implements AdViewListener, IAdStateListener, ISplashAdStateRequestListener<View>, IInterstitialAdDataListener, IJumpAdDataListener, IJumpAdStateListener, IAdDownloadListener {
    /**
     * Each delegate stays null until set; a null delegate silently drops its callbacks.
     */
    protected AdViewListener normalViewListener;
    protected IAdStateListener statListener;
    /**
     * Stored as the request-listener type, yet several callbacks assign it to
     * ISplashAdStateListener, so the request interface is a subtype of the state one.
     */
    protected ISplashAdStateRequestListener splashListener;
    protected IInterstitialAdDataListener interstitialListener;
    protected IJumpAdDataListener jumpDataListener;
    protected IJumpAdStateListener jumpStateListener;
    protected IAdDownloadListener downloadListener;

    /**
     * Leaves every delegate null; the setters must register them before any callback is forwarded.
     */
    public IAdWholeListenerProxy() {
    }

    /**
     * Registers the view, state and download delegates; null arguments simply leave those fields
     * null.
     */
    public IAdWholeListenerProxy(AdViewListener normalViewListener, IAdStateListener statListener, IAdDownloadListener downloadListener) {
        setNormalViewListener(normalViewListener);
        setStatListener(statListener);
        setDownloadListener(downloadListener);
    }

    public IAdWholeListenerProxy(ISplashAdStateRequestListener splashListener) {
        setSplashListener(splashListener);
    }

    public IAdWholeListenerProxy(IInterstitialAdDataListener interstitialListener, IAdStateListener statListener) {
        setInterstitialListener(interstitialListener);
        setStatListener(statListener);
    }

    public IAdWholeListenerProxy(IJumpAdDataListener jumpDataListener, IJumpAdStateListener jumpStateListener) {
        setJumpDataListener(jumpDataListener);
        setJumpStateListener(jumpStateListener);
    }

    /**
     * Ignores the proxy itself, since forwarding to itself would loop until a StackOverflowError.
     * Passing this keeps the previous delegate rather than clearing it, while passing null clears
     * it.
     */
    public void setDownloadListener(IAdDownloadListener downloadListener) {
        if (downloadListener != this) {
            this.downloadListener = downloadListener;
        }
    }

    /**
     * Same self-guard as setDownloadListener; the setters below all follow the same rule.
     */
    public void setInterstitialListener(IInterstitialAdDataListener interstitialListener) {
        if (interstitialListener != this) {
            this.interstitialListener = interstitialListener;
        }
    }

    public void setJumpDataListener(IJumpAdDataListener jumpDataListener) {
        if (jumpDataListener != this) {
            this.jumpDataListener = jumpDataListener;
        }
    }

    public void setJumpStateListener(IJumpAdStateListener jumpStateListener) {
        if (jumpStateListener != this) {
            this.jumpStateListener = jumpStateListener;
        }
    }

    public void setNormalViewListener(AdViewListener normalViewListener) {
        if (normalViewListener != this) {
            this.normalViewListener = normalViewListener;
        }
    }

    public void setSplashListener(ISplashAdStateRequestListener splashListener) {
        if (splashListener != this) {
            this.splashListener = splashListener;
        }
    }

    public void setStatListener(IAdStateListener statListener) {
        if (statListener != this) {
            this.statListener = statListener;
        }
    }

    @Override
    public void onADClicked(IAdRequestNative adRequestNative) {
        // Reading the field once keeps the null check and the call on the same reference, even if
        // clearAll runs in between.
        ISplashAdStateListener listener = splashListener;
        if (listener != null) {
            listener.onADClicked(adRequestNative);
        }
    }

    @Override
    public void onADDismissed(IAdRequestNative adRequestNative) {
        ISplashAdStateListener listener = splashListener;
        if (listener != null) {
            listener.onADDismissed(adRequestNative);
        }
    }

    /**
     * Goes only to the jump state delegate, unlike onADClicked, which goes to splash.
     */
    @Override
    public void onAdClick(IAdRequestNative adRequestNative) {
        IJumpAdStateListener listener = jumpStateListener;
        if (listener != null) {
            listener.onAdClick(adRequestNative);
        }
    }

    @Override
    public void onAdClose(IAdRequestNative adRequestNative) {
        IJumpAdStateListener listener = jumpStateListener;
        if (listener != null) {
            listener.onAdClose(adRequestNative);
        }
    }

    /**
     * Close events from the view path reach only the stat delegate; the jump variant onAdClose
     * goes to jumpStateListener.
     */
    @Override
    public void onAdClosed(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onAdClosed(adRequestNative, adView);
        }
    }

    @Override
    public void onAdCreativeClick(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onAdCreativeClick(adRequestNative, adView);
        }
    }

    /**
     * Goes only to the jump data delegate, so it stops after clearDataListeners.
     */
    @Override
    public void onAdLoadCached(IAdRequestNative adRequestNative, IJumpAdNative jumpAdNative) {
        IJumpAdDataListener listener = jumpDataListener;
        if (listener != null) {
            listener.onAdLoadCached(adRequestNative, jumpAdNative);
        }
    }

    @Override
    public void onAdLoaded(IAdRequestNative adRequestNative, IInterstitialAdNative interstitialAdNative) {
        IInterstitialAdDataListener listener = interstitialListener;
        if (listener != null) {
            listener.onAdLoaded(adRequestNative, interstitialAdNative);
        }
    }

    /**
     * The stat delegate is called before the splash delegate. The one-argument onAdShow at the end
     * goes only to the jump state delegate.
     */
    @Override
    public void onAdShow(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener statListener = this.statListener;
        if (statListener != null) {
            statListener.onAdShow(adRequestNative, adView);
        }
        ISplashAdStateListener splashListener = this.splashListener;
        if (splashListener != null) {
            splashListener.onAdShow(adRequestNative, adView);
        }
    }

    @Override
    public void onAdSkip(IAdRequestNative adRequestNative) {
        ISplashAdStateListener listener = splashListener;
        if (listener != null) {
            listener.onAdSkip(adRequestNative);
        }
    }

    @Override
    public void onAdTimeOver(IAdRequestNative adRequestNative) {
        ISplashAdStateListener listener = splashListener;
        if (listener != null) {
            listener.onAdTimeOver(adRequestNative);
        }
    }

    /**
     * Download callbacks from here to onDownloadStart reach only downloadListener, which
     * clearDataListeners keeps.
     */
    @Override
    public void onApkInstalled(String adBundle, Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onApkInstalled(adBundle, bundle);
        }
    }

    @Override
    public void onDetailClick(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onDetailClick(adRequestNative, adView);
        }
    }

    @Override
    public void onDetailShow(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onDetailShow(adRequestNative, adView);
        }
    }

    @Override
    public void onDislikeItemSelected(IAdRequestNative adRequestNative, int position, String value) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onDislikeItemSelected(adRequestNative, position, value);
        }
    }

    @Override
    public void onDownloadCanceled(Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadCanceled(bundle);
        }
    }

    @Override
    public void onDownloadContinued(Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadContinued(bundle);
        }
    }

    @Override
    public void onDownloadFailed(Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadFailed(bundle);
        }
    }

    @Override
    public void onDownloadFinished(Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadFinished(bundle);
        }
    }

    @Override
    public void onDownloadPaused(Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadPaused(bundle);
        }
    }

    @Override
    public void onDownloadProgress(int progress, Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadProgress(progress, bundle);
        }
    }

    @Override
    public void onDownloadStart(Bundle bundle) {
        IAdDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.onDownloadStart(bundle);
        }
    }

    /**
     * Forwards in a fixed order: normal view, splash, interstitial, then jump data. The stat, jump
     * state and download delegates never receive errors.
     */
    @Override
    public void onError(IAdRequestNative adRequestNative, int code, String msg) {
        AdViewListener listener = normalViewListener;
        if (listener != null) {
            listener.onError(adRequestNative, code, msg);
        }
        ISplashAdStateListener listener2 = splashListener;
        if (listener2 != null) {
            listener2.onError(adRequestNative, code, msg);
        }
        IInterstitialAdDataListener listener3 = interstitialListener;
        if (listener3 != null) {
            listener3.onError(adRequestNative, code, msg);
        }
        IJumpAdDataListener listener4 = jumpDataListener;
        if (listener4 != null) {
            listener4.onError(adRequestNative, code, msg);
        }
    }

    @Override
    public void onIconClick(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onIconClick(adRequestNative, adView);
        }
    }

    /**
     * Passes the view list through as is to the normal view delegate only.
     */
    @Override
    public void onLoadedView(IAdRequestNative adRequestNative, List<View> list) {
        AdViewListener listener = normalViewListener;
        if (listener != null) {
            listener.onLoadedView(adRequestNative, list);
        }
    }

    /**
     * Reaches only the splash delegate, while onError fans out to four delegates.
     */
    @Override
    public void onNodeFailed(IAdRequestNative adRequestNative, int code, String msg) {
        ISplashAdStateRequestListener listener = splashListener;
        if (listener != null) {
            listener.onNodeFailed(adRequestNative, code, msg);
        }
    }

    /**
     * Reward, skip and video-complete events go only to the jump state delegate.
     */
    @Override
    public void onReward(IAdRequestNative adRequestNative, boolean rewarded) {
        IJumpAdStateListener listener = jumpStateListener;
        if (listener != null) {
            listener.onReward(adRequestNative, rewarded);
        }
    }

    @Override
    public void onSkippedVideo(IAdRequestNative adRequestNative) {
        IJumpAdStateListener listener = jumpStateListener;
        if (listener != null) {
            listener.onSkippedVideo(adRequestNative);
        }
    }

    /**
     * Reaches only the splash delegate, so the other ad types get no start notice through this
     * proxy.
     */
    @Override
    public void onStartRequest(AdSourceConfigBase configBase) {
        ISplashAdStateRequestListener listener = splashListener;
        if (listener != null) {
            listener.onStartRequest(configBase);
        }
    }

    @Override
    public void onVideoComplete(IAdRequestNative adRequestNative) {
        IJumpAdStateListener listener = jumpStateListener;
        if (listener != null) {
            listener.onVideoComplete(adRequestNative);
        }
    }

    /**
     * Drops every delegate, so every later callback becomes a no-op; the inherited request state
     * is left untouched.
     */
    public void clearAll() {
        normalViewListener = null;
        statListener = null;
        splashListener = null;
        interstitialListener = null;
        jumpDataListener = null;
        jumpStateListener = null;
        downloadListener = null;
    }

    @Override
    public String toString() {
        // The labels differ from the field names, for example normalAdViewListener for
        // normalViewListener, so log searches should use the labels.
        return "IAdWholeListenerProxy{" +
                "normalAdViewListener=" + normalViewListener +
                ", statListener=" + statListener +
                ", splashListener=" + splashListener +
                ", interstitialAdDataListener=" + interstitialListener +
                ", jumpAdDataListener=" + jumpDataListener +
                ", jumpAdStateListener=" + jumpStateListener +
                ", downloadListener=" + downloadListener +
                '}';
    }

    /**
     * Drops only the load-result delegates. Stat, splash, jump state and download delegates keep
     * receiving show, click, close and download events.
     */
    public void clearDataListeners() {
        normalViewListener = null;
        interstitialListener = null;
        jumpDataListener = null;
    }

    /**
     * Getters exist only for the four delegates that clearDataListeners keeps.
     */
    public IAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public IJumpAdStateListener getJumpStateListener() {
        return jumpStateListener;
    }

    public ISplashAdStateRequestListener getSplashListener() {
        return splashListener;
    }

    public IAdStateListener getStatListener() {
        return statListener;
    }

    /**
     * Load events with a view reach only the splash delegate.
     */
    @Override
    public void onAdLoad(IAdRequestNative adRequestNative, View view) {
        ISplashAdStateListener listener = splashListener;
        if (listener != null) {
            listener.onAdLoad(adRequestNative, view);
        }
    }

    /**
     * The two-argument onADClicked reaches the stat delegate, while the one-argument form at the
     * top reaches splash.
     */
    @Override
    public void onADClicked(IAdRequestNative adRequestNative, View adView) {
        IAdStateListener listener = statListener;
        if (listener != null) {
            listener.onADClicked(adRequestNative, adView);
        }
    }

    @Override
    public void onAdShow(IAdRequestNative adRequestNative) {
        IJumpAdStateListener listener = jumpStateListener;
        if (listener != null) {
            listener.onAdShow(adRequestNative);
        }
    }
}
