/*
 * A checked exception passed to onFailure when the service gives no OAID.
 */
package com.qihoo360.ld.sdk.oaid.api;

/**
 * The vendor's id service gave no OAID.
 */
public class OAIDException extends Exception {
    public OAIDException(String message) {
        super(message);
    }
}
