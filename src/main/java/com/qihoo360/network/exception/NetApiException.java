/*
 * Carries a failed server reply as an IOException. The message goes to the superclass, and the
 * code and body are fixed at construction.
 */
package com.qihoo360.network.exception;

import java.io.IOException;

/**
 * A reply the server sent but that reports a failure: its code (errno) and message, the raw
 * body, and the body bound to the expected type when that was possible.
 */
public class NetApiException extends IOException {

    private final int code;
    private final String body;
    /**
     * Not final and not set by the constructor, so it stays null until setConvertedObj is called.
     */
    private Object convertedObj;

    public NetApiException(int code, String message, String body) {
        super(message);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public void setConvertedObj(Object convertedObj) {
        this.convertedObj = convertedObj;
    }
}
