/*
 * One callback keyed by page index, so a single listener can serve several pages.
 */
package com.qihoo360.crazyidiom.webview;

/**
 * Told, with the page's index, when a page's scroll position changes or its page finished loading.
 */
public interface ScrollChangeListener {

    void onScrollPositionChanged(int pageIndex);
}
