/*
 * Provider-neutral data of a self-rendered ad, read by templates. Three properties have getter
 * defaults, so a provider implements only the rest.
 */
package com.sdk.ad.base.interfaces

import com.sdk.ad.base.bean.AppInfoData

/**
 * The texts and pictures of a self-rendered ad, in one shape for every provider.
 */
interface INativeAd {

    val title: String?

    val desc: String?

    val iconUrl: String?

    /** Text of the action button, e.g. browse or download. */
    val creativeText: String?

    /** "0" small image, "1" large image, "2" three images, "3" video; null when unknown. */
    val adStyle: String?

    val adLogoResName: String?

    val adLogoSize: IntArray?

    val adSource: String?

    /** Picture shown before the video plays; the first image when the provider names none. */
    val videoCoverImage: String?
        get() = imageList?.firstOrNull()

    /**
     * The list and its entries may both be null. The default videoCoverImage takes the first
     * entry, so ["a","b"] gives "a" and an empty or null list gives null.
     */
    val imageList: List<String?>?

    val imageWidth: Int

    val imageHeight: Int

    val isAppAd: Boolean

    /** Whether the ad opens an app's landing page; no ad does unless its provider says so. */
    val isAppLandingPage: Boolean
        get() = false

    /** Page the ad shows in a web view; empty when it has none. */
    val webViewUrl: String
        get() = ""

    val appName: String?

    val pkgName: String?

    val appInfoData: AppInfoData?
}
