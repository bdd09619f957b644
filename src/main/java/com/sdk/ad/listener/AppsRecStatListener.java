/*
 * Wraps another state listener and passes on show, click, icon, detail and close events. Each
 * forwarded event carries the view given at construction, not the view the caller supplies. Error,
 * creative-click and dislike events are ignored. A null inner listener turns every callback into a
 * no-op.
 */
package com.sdk.ad.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;

// Forwards state events, always reporting the bound view instead of the one passed in.
public class AppsRecStatListener implements IAdStateListener {

    /**
     * May be null, so each forwarding method checks it before calling.
     */
    private IAdStateListener listener;
    /**
     * The view reported to the inner listener in place of the event's own view argument.
     */
    private final View view;

    public AppsRecStatListener(IAdStateListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    /**
     * Left empty, so load errors never reach the inner listener through this wrapper.
     */
    @Override
    public void onError(IAdRequestNative adRequest, int error, String msg) {
    }

    @Override
    public void onAdShow(IAdRequestNative request, View selfRenderView) {
        if (listener != null) {
            // Passes the bound view, ignoring selfRenderView.
            listener.onAdShow(request, view);
        }
    }

    @Override
    public void onAdCreativeClick(IAdRequestNative request, View selfRenderView) {
    }

    @Override
    public void onADClicked(IAdRequestNative request, View view) {
        if (listener != null) {
            // The parameter named view shadows the field, so this.view is needed to send the bound
            // view.
            listener.onADClicked(request, this.view);
        }
    }

    @Override
    public void onIconClick(IAdRequestNative request, View view) {
        if (listener != null) {
            listener.onIconClick(request, this.view);
        }
    }

    @Override
    public void onDetailShow(IAdRequestNative request, View view) {
        if (listener != null) {
            listener.onDetailShow(request, this.view);
        }
    }

    @Override
    public void onDetailClick(IAdRequestNative request, View view) {
        if (listener != null) {
            listener.onDetailClick(request, this.view);
        }
    }

    @Override
    public void onAdClosed(IAdRequestNative request, View view) {
        if (listener != null) {
            listener.onAdClosed(request, this.view);
        }
    }

    @Override
    public void onDislikeItemSelected(IAdRequestNative request, int action, String value) {
    }
}
