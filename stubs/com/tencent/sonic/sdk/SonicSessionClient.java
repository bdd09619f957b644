// Stand-in for the VasSonic web speed-up SDK (com.tencent.sonic.sdk), which no registry serves:
// the WebView side of a session. The app's subclass adds nothing.
package com.tencent.sonic.sdk;

/**
 * The WebView side of a session.
 */
public abstract class SonicSessionClient {
}
