package com.qihoo.antispam.holmes.net;

/**
 * Checked wrapper for a failed request; the only constructor always sets code to -1.
 */
public class HttpException extends Exception {
    public final int code;

    HttpException(Throwable th) {
        super(th);
        this.code = -1;
    }
}
