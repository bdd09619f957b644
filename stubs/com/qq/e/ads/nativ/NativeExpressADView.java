/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.StandIn;

/**
 * A template ad the SDK draws itself: a placeholder naming its slot, with a close mark in its
 * corner. It reports its render, its show once on screen, clicks and the close to the listener of
 * the {@link NativeExpressAD} that loaded it.
 */
public class NativeExpressADView extends FrameLayout implements IBidding {

    private static final int ECPM_UNKNOWN = -1;

    private final NativeExpressAD.NativeExpressADListener listener;
    private final ADBoundData boundData;
    private boolean exposed;
    private int ecpm = ECPM_UNKNOWN;

    NativeExpressADView(Context context, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        this.boundData = new ADBoundData(title);
        TextView body = StandIn.placeholder(context, title);
        body.setOnClickListener(v -> listener.onADClicked(this));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public ADBoundData getBoundData() {
        return boundData;
    }

    /**
     * Drawing a placeholder cannot fail.
     */
    public void render() {
        StandIn.post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            StandIn.post(() -> listener.onADExposure(this));
        }
    }

    /**
     * Stays -1 until sendWinNotification sets it, where GDT gives the price of the loaded ad.
     */
    public int getECPM() {
        return ecpm;
    }

    @Override
    public void sendWinNotification(int price) {
        ecpm = price;
    }

    /**
     * Does nothing here, where GDT passes the loss on to the ad network.
     */
    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
