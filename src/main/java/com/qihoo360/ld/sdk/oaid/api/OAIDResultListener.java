/*
 * Implemented by callers of a provider; LDSdk keeps the OAID that arrives through onSuccess.
 */
package com.qihoo360.ld.sdk.oaid.api;

/**
 * Answer of a vendor's id service: the OAID, or a failure code (101 the service failed, 103 not
 * supported on this device).
 */
public interface OAIDResultListener {
    void onSuccess(String oaid);

    void onFailure(int code, Exception e);
}
