package com.qihoo360.crazyidiom.webview;

import android.webkit.WebChromeClient;

/**
 * The chrome client the app's web views extend.
 */
public class SafeWebChromeClient extends WebChromeClient {
}
