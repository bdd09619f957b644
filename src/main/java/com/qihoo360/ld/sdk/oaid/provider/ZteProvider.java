/*
 * Picks the first strategy that reports itself supported from the finder's list and delegates
 * retrieval to it. isSupported builds the finder once, stores the chosen strategy, and caches
 * whether one was found. getOaid only forwards the listener. Because of this, getOaid fails with
 * code 103 unless isSupported has run first and found a strategy.
 */
package com.qihoo360.ld.sdk.oaid.provider;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.api.OAIDException;
import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;
import com.qihoo360.ld.sdk.oaid.api.RejectionHandler;
import com.qihoo360.ld.sdk.oaid.provider.zte.ZteStrategy;
import com.qihoo360.ld.sdk.oaid.provider.zte.ZteStrategyFinder;
import com.qihoo360.ld.sdk.oaid.util.Logger;

import java.util.Iterator;

public final class ZteProvider implements RejectionHandler {

    /**
     * Not checked for null here; it is passed to the finder as given.
     */
    private Context context;
    private ZteStrategy strategy = null;
    private Boolean supportedCache = null;

    public ZteProvider(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isSupported() {
        if (supportedCache != null) {
            return supportedCache;
        }
        // The finder is created only on the first call, since later calls return the cached answer
        // above.
        ZteStrategyFinder finder = new ZteStrategyFinder(this.context);
        Iterator<ZteStrategy> it = finder.strategies.iterator();
        ZteStrategy nextid;
        // take the first strategy that reports itself as supported
        while (it.hasNext()) {
            nextid = it.next();
            if (nextid.isSupported()) {
                strategy = nextid;
                break;
            }
        }
        Logger.debug("ZteProvider", " strategy: " + strategy);
        // An empty list, or one in which no strategy is supported, leaves strategy null and gives
        // false.
        boolean supportedOaid = strategy != null;
        supportedCache = supportedOaid;
        return supportedOaid;
    }

    @Override
    public final void getOaid(OAIDResultListener listener) {
        if (strategy != null) {
            strategy.getOaid(listener);
        } else {
            listener.onFailure(103, new OAIDException("not has Strategy"));
        }
    }
}
