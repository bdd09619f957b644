/*
 * Contract for one OAID source: isSupported checks availability, while getOaid answers later
 * through the listener.
 */
package com.qihoo360.ld.sdk.oaid.provider.zte;

import com.qihoo360.ld.sdk.oaid.api.OAIDResultListener;

/**
 * One way a ZTE device may offer its OAID.
 */
public interface ZteStrategy {
    boolean isSupported();

    void getOaid(OAIDResultListener listener);
}
