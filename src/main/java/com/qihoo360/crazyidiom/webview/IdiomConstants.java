/*
 * Holds constant names shared by the web views; the class can't be instantiated.
 */
package com.qihoo360.crazyidiom.webview;

/**
 * Names the app gives the pages it shows.
 */
public final class IdiomConstants {

    /**
     * Added to the web views' user agent so pages know the app.
     */
    public static final String appName = "CrazyIdiom";

    private IdiomConstants() {
    }
}
