/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.base;

/**
 * What every mediated ad tells about its price: the eCPM expected before the show and the one
 * paid at the show, in cents as text. The stand-in runs no auction, so both stay unknown (null).
 */
public abstract class TTLoadBase {

    public String getPreEcpm() {
        return null;
    }

    public String getShowEcpm() {
        return null;
    }
}
