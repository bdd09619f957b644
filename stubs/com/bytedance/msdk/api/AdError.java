/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api;

/**
 * Why a load or a show failed.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + message + "}";
    }
}
