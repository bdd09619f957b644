/*
 * Default callback set for every ad kind. Every event is logged in debug builds. A loading dialog
 * is shown delayed when a request starts from an Activity, and any load result or error dismisses
 * it. Show and close of ad types "1" and "3" pause and then restore music and speech and tell the
 * shared stateListener; such a close also refreshes the coin state once when
 * DialogState.coinRefreshPending is set. Subclasses hook in by overriding onReward(AdInfo) or any
 * event method.
 */
package syratia;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdListener;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.InterstitialListener;
import com.qihoo360.crazyidiom.ad.NativeAdListener;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

/**
 * Listener for the load, show, close and reward callbacks of every ad kind; one instance owns its
 * loading dialog and remembers whether the last video reward fired.
 */
public class AdCallbackAdapter implements AdListener, NativeAdListener, AdManager, InterstitialListener {

    /**
     * Null until onAttach first gets an Activity, so each dismiss checks it. Since it is made only
     * once, later requests reuse the dialog of that first Activity, even when they start from
     * another one.
     */
    public DelayedDialog loadingDialog;
     /**
      * Static, so it is shared by every AdCallbackAdapter; only show and close events of ad types "1" and
      * "3" reach it.
      */
     public static AdStateListener stateListener;
    /**
     * Overwritten by each onReward call, so it holds the last reported result, not a running
     * tally.
     */
    public boolean rewardGranted; // 奖励是否已触发

    /**
     * load 广告失败
     */
    @Override
    public void onError(AdInfo adInfo, int errType, String message) {
        // Checking isDebug first keeps the log string from being built when debug logging is off;
        // every callback here follows the same pattern.
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onError " + adInfo + " " + message);
        // A failed load must still close the spinner opened in onAttach, or it stays on screen.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /*
     *  广告显示
     */
    @Override
    public void onAdShow(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdShow... " + adInfo);

        // Only ad types "1" and "3" pause the game's sound and speech; other types leave playback
        // as it is.
        if (String.valueOf(1).equals(adInfo.getType()) || String.valueOf(3).equals(adInfo.getType())) {
            // The shared listener hears true before music and speech change; with no listener set,
            // only the sound steps run.
            if (stateListener != null) stateListener.onStateChanged(true);
            // The music service is fetched by route path on each show, and a null result just
            // skips the music step.
            IMusicPlayerService musicService = (IMusicPlayerService) Router.getInstance().build("/music_player/MusicPlayerService").navigation();
            if (musicService != null) musicService.setMusicMode(ContextUtils.getAppContext(), musicService.getMusicVolume());
            // Speech is stopped even when the music service lookup failed; onAdClose restarts it
            // for the same types.
            GameFlowHelper.stopSpeech();
        }
    }

    /**
     * 广告关闭
     */
    @Override
    public void onAdClose(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdClose " + adInfo);

        // Mirrors onAdShow for the same two types, so sound and speech come back only after an ad
        // that paused them.
        if (String.valueOf(1).equals(adInfo.getType()) || String.valueOf(3).equals(adInfo.getType())) {
            if (stateListener != null) {
                // Told false on every close of type "1" or "3", whether or not this instance saw
                // the matching show.
                stateListener.onStateChanged(false);
                // The flag is cleared before the refresh so that a second close does not refresh
                // the coins again, and it is checked only when a state listener is set.
                if (DialogState.coinRefreshPending) {
                    DialogState.coinRefreshPending = false;
                    // The flag is already false here, so if the coin service lookup returns null,
                    // the refresh is dropped rather than retried on the next close.
                    IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
                    if (goldCoinService != null) goldCoinService.refreshCoinState();
                }
            }
            // Looked up again instead of kept from onAdShow, so the close works even on an
            // instance that never saw the show.
            IMusicPlayerService musicService = (IMusicPlayerService) Router.getInstance().build("/music_player/MusicPlayerService").navigation();
            if (musicService != null) musicService.setMusicVolume(ContextUtils.getAppContext(), musicService.getMusicVolume());
            // Speech restarts with whatever text was pending when the ad covered the screen.
            GameFlowHelper.startSpeech(DialogState.pendingSpeechText);
        }
    }

    /*
     *  广告点击
     */
    @Override
    public void onAdClick(AdInfo adInfo) {
        // Clicks, skips and the other events below are only logged; a subclass overrides the ones
        // it needs.
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onADClicked " + adInfo);
    }

    /*
     * 加载完成
     */
    @Override
    public void onLoadedView(AdInfo adInfo, List<View> views) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdLoaded " + adInfo + " " + views);
        // A successful native load dismisses the spinner just as an error does; the dialog object
        // is kept for the next request.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 开始请求广告
     */
    @Override
    public void onAttach(Context context) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdLoadStart ");
        // A loading dialog needs an Activity, so a plain Context starts the request with no
        // spinner. The dialog is made once and reused on later requests.
        if (context instanceof Activity) {
            if (loadingDialog == null) loadingDialog = new DelayedDialog((Activity) context);
            // All requests share this one dialog, so with overlapping requests the first result to
            // arrive dismisses the spinner for all of them.
            loadingDialog.showDelayed();
        }
    }

    /*
     * 跳过视频
     */
    @Override
    public void onSkippedVideo(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onSkippedVideo " + adInfo);
    }

    /*
     *  视频广告奖励
     */
    @Override
    public void onReward(AdInfo adInfo, boolean rewarded) {
        // The reward result is stored before logging, so callers can read it once the ad closes.
        rewardGranted = rewarded;
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdReward " + adInfo + rewarded);
        // Only a granted reward reaches the hook, but a false result still overwrites
        // rewardGranted. For example, true on one ad and then false on the next leaves
        // rewardGranted false, with the hook called once.
        if (rewarded) onReward(adInfo);
    }

    /**
     * 奖励已发放: called only when the provider granted the reward; callers grant theirs here.
     */
    public void onReward(AdInfo adInfo) {
    }

    /**
     * 视频播放完成
     */
    @Override
    public void onVideoComplete(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onVideoComplete " + adInfo);
    }

    /**
     * 详情点击
     */
    @Override
    public void onDetailClick(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onDetailClick " + adInfo);
    }

    /**
     * 不感兴趣点击
     */
    @Override
    public void onDislikeSelected(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onDislikeClick " + adInfo);
    }

    /**
     * 广告跳过
     */
    @Override
    public void onAdSkip(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdSkip " + adInfo);
    }

    /**
     * 广告icon 点击
     */
    @Override
    public void onIconClick(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onIconClick " + adInfo);
    }

    /**
     * 广告显示时间到
     */
    @Override
    public void onAdTimeOver(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdTimeOver " + adInfo);
    }

    /**
     * 详情显示
     */
    @Override
    public void onDetailShow(AdInfo adInfo) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onDetailShow " + adInfo);
    }

    /**
     * 视频激励信息回调
     */

    @Override
    public void onAdLoaded(AdInfo adInfo, IJumpAdNative iJumpAdNative) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdLoaded reward " + adInfo + " " + iJumpAdNative);
        // Every loaded callback dismisses the spinner the same way onLoadedView does.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 插屏广告回调
     */
    @Override
    public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative iInterstitialAdNative) {
        if (LogUtil.isDebug()) LogUtil.debug("AdSimpleListener", " onAdLoaded interstitial " + adInfo + " " + iInterstitialAdNative);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 广告显示状态变化监听
     */

    public interface AdStateListener {
        /**
         * True when a covering ad shows, false when it closes.
         */
        void onStateChanged(boolean isShown);
    }
}
