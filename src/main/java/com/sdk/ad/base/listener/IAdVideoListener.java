/*
 * Reports that the ad's video is cached and playable, or that it failed.
 */
package com.sdk.ad.base.listener;

/**
 * Whether the video of a self-rendered ad is ready to play.
 */
public interface IAdVideoListener {

    void onVideoCached();

    void onVideoError();
}
