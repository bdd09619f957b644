package com.qihoo360.ld.sdk.oaid.api;

/**
 * One vendor's way of reading the OAID.
 */
public interface RejectionHandler {
    /** Whether this device has the vendor's id service. */
    boolean isSupported();

    /** Reads the OAID; the listener is called once. */
    void getOaid(OAIDResultListener listener);
}
