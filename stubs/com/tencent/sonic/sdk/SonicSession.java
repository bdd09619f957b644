// Stand-in for the VasSonic web speed-up SDK (com.tencent.sonic.sdk), which no registry serves:
// one page-load session. Only the members the app calls.
package com.tencent.sonic.sdk;

/**
 * One page-load session bound to a {@link SonicSessionClient}.
 */
public class SonicSession {

    private SonicSessionClient sessionClient;

    SonicSession(SonicSessionClient sessionClient) {
        this.sessionClient = sessionClient;
    }

    /** The bound client, or null once destroyed. */
    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    /** Ends the session and drops its client. */
    public void destroy() {
        // Only drops the client; the real session also stops its load.
        sessionClient = null;
    }
}
