/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video. Loading answers with load and video cached; showing plays the video to its end:
 * show, exposure, video complete, reward and close, in that order, on the main thread.
 */
public class RewardVideoAD implements IBidding {

    private static final int ECPM_UNKNOWN = -1;

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private int ecpm = ECPM_UNKNOWN;

    /**
     * Context and volumeOn are ignored here; in the real SDK volumeOn sets whether the video plays
     * with sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError refusal = StandIn.refuse(posId);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (refusal != null) {
                listener.onError(refusal);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * A video plays once; showing it before it is loaded or a second time does nothing.
     */
    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        // All events fire at once without playback; the real SDK spreads them across the video.
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public int getECPM() {
        return ecpm;
    }

    @Override
    public void sendWinNotification(int price) {
        ecpm = price;
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
