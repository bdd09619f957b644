/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.nativ;

/**
 * Result of fetching a video ahead of its show.
 */
public interface VideoPreloadListener {

    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String errorMsg);
}
