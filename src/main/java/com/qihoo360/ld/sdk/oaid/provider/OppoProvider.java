/*
 * Delegates identifier retrieval to a strategy object chosen by the strategy finder. isSupported
 * asks the finder once, keeps the strategy it returns, and caches whether one was found. getOaid
 * only forwards the listener to that stored strategy. Because of this, getOaid fails with code 103
 * unless isSupported has already run and found a strategy.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.app.Application;
import android.content.Context;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.provider.oppo.OppoStrategy;
import com.qihoo360.ld.sdk.oaid.provider.oppo.OppoStrategyFinder;
import com.qihoo360.ld.sdk.oaid.util.Logger;

public final class OppoProvider implements RejectionHandler {

    private final Context context;
    private OppoStrategy strategy = null;
    private Boolean supportedCache = null;

    public OppoProvider(Context context) {
        // The context argument must be non-null, since getApplicationContext is called on it when
        // it is not an Application.
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public final boolean isSupported() {
        if (this.context == null) {
            return false;
        }
        Logger.debug("OppoProvider", " isSupported: " + supportedCache);
        // Once cached, the finder is never consulted again, so the stored strategy stays fixed for
        // this object.
        if (this.supportedCache != null) {
            return this.supportedCache;
        }
        strategy = new OppoStrategyFinder().find(context);
        Logger.debug("OppoProvider", " strategy: " + strategy);
        this.supportedCache = strategy != null;
        return this.supportedCache;
    }

    @Override
    public final void getOaid(final OAIDResultListener listener) {
        if (this.context == null) {
            // The listener is not called on this path.
            Logger.log(" OppoProvider context or getter is null");
            return;
        }
        // The strategy is assigned only inside isSupported.
        if (strategy != null) {
            strategy.getOaid(listener);
        } else {
            listener.onFailure(103, new OAIDException("not has Strategy"));
        }
    }
}
