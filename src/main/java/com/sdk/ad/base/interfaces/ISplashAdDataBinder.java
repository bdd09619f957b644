/*
 * Gives a self-rendered splash access to its provider-neutral ad data.
 */
package com.sdk.ad.base.interfaces;

/**
 * The data of a self-rendered splash ad.
 */
public interface ISplashAdDataBinder {

    INativeAd getNativeAd();
}
