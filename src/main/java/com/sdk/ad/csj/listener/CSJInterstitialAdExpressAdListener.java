/*
 * Handles template interstitial ad loads. The first returned ad is wrapped in an interstitial
 * native object, which also becomes its interaction listener. Rendering then starts, and the
 * wrapper is posted to a shared main-looper handler. That handler tracks each posted object in a
 * set. Unless an 801 for it arrives first, the handler posts that 801 itself after 5 seconds, so
 * each tracked object leaves the set within about that time.
 */
package com.sdk.ad.csj.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.bean.CSJTemplateInterstitialAdNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJInterstitialAdExpressAdListener
 * description: 穿山甲插屏广告模版广告数据回调
 **********************/
public class CSJInterstitialAdExpressAdListener extends BaseAdListener implements TTAdNative.NativeExpressAdListener {
    private final IInterstitialAdDataInnerListener dataListener;
    private final IAdStateListener stateListener;

    public CSJInterstitialAdExpressAdListener(IInterstitialAdDataInnerListener dataListener, IAdStateListener stateListener, CSJAdSourceConfig config) {
        super(config);
        this.dataListener = dataListener;
        this.stateListener = stateListener;
    }

    @Override
    public void onError(int code, String message) {
        dataListener.onError(this, code, message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // With no data listener the load result is dropped entirely, including the empty case.
        if (dataListener != null) {
            if (ads == null || ads.size() <= 0) {
                dataListener.onError(this, -5432, "no data");
                return;
            }
            // Only the first ad is used; any further ads in the list are ignored.
            TTNativeExpressAd ad = ads.get(0);
            CSJTemplateInterstitialAdNative adNative = new CSJTemplateInterstitialAdNative(this,
                    config, ad, dataListener, stateListener);
            // Set before render(), so callbacks triggered by rendering are delivered to the
            // wrapper.
            ad.setExpressInteractionListener(adNative);
            ad.render();
            // sendToTarget queues the message on the handler's main looper, so tracking starts
            // after this callback returns rather than inline.
            Message msg = Message.obtain(handler, 291, adNative);
            msg.sendToTarget();
        }
    }

    /**
     * Static and shared by all instances, so the pending set and the delayed messages span every
     * interstitial load in the process.
     */
    public static Handler handler = new ExpressAdTimeoutHandler(Looper.getMainLooper());

    /**
     * 291: track the ad and schedule a 290 after 5 s; 290: post an 801; 801: cancel the pending 290 and untrack.
     */
    public static class ExpressAdTimeoutHandler extends Handler {
        public ExpressAdTimeoutHandler(Looper looper) {
            super(looper);
        }

        /**
         * Touched only from handleMessage, which runs on the main looper, so it is confined to
         * that thread.
         */
        private final Set<Object> pendingMessages = new HashSet<>();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    Object message = msg.obj;
                    pendingMessages.add(message);
                    Message newMessage = obtainMessage();
                    newMessage.what = 290;
                    newMessage.obj = message;
                    // The 5000 ms timer is per object. A second 291 for the same object queues a
                    // second delayed 290, while the set still holds one entry.
                    sendMessageDelayed(newMessage, 5000L);
                    break;
                case 801:
                    // removeMessages matches obj by reference, so only the pending 290 for this
                    // object is dropped; other tracked objects keep their timers.
                    removeMessages(290, msg.obj);
                    pendingMessages.remove(msg.obj);
                    break;
                case 290:
                    newMessage = obtainMessage();
                    newMessage.what = 801;
                    newMessage.obj = msg.obj;
                    // Routing the timeout through 801 lets a timeout and an externally sent 801
                    // share one cleanup path.
                    sendMessage(newMessage);
                    break;
            }
        }

    }

}
