/*
 * Keeps one process-wide flag; volatile, so a write from one thread is seen by reads on others.
 */
package com.qihoo360.crazyidiom.webview;

/**
 * Whether the news page has been left (stopped) since it was shown.
 */
public final class LifeNewsState {

    private static volatile boolean stopped;

    private LifeNewsState() {
    }

    public static void setStopped(boolean stopped) {
        LifeNewsState.stopped = stopped;
    }
}
