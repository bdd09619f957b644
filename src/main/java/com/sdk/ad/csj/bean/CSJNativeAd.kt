/*
 * Adapts a TTNativeAd to INativeAd, recomputing every property from the wrapped ad on each access
 * with nothing cached. Image properties skip null or invalid images, and these ads expose no
 * package name or app-info data.
 */
package com.sdk.ad.csj.bean

import com.qihoo.utils.ContextUtils
import com.qihoo.utils.DensityUtil

import com.bytedance.sdk.openadsdk.TTImage
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd

/**
 * 巨量联盟-自渲染广告数据
 */
class CSJNativeAd(private val adData: TTNativeAd) : INativeAd {

    override val title: String
        get() = adData.title

    override val desc: String
        get() = adData.description

    override val iconUrl: String
        get() = adData.icon.imageUrl

    override val creativeText: String
        get() =
            when (adData.interactionType) {
                // Any other interactionType, including 4, which isAppAd counts as an app ad, gets
                // the download label.
                2, 3, 5 -> "浏览"
                else -> "下载"
            }

    override val adStyle: String?
        get() = when (adData.imageMode) {
            // imageMode values fold into shared style codes: 3 and 16 both give "1", 5 and 15 give
            // "3", and unlisted modes give null.
            2 -> "0"
            3, 16 -> "1"
            4 -> "2"
            5, 15 -> "3"
            else -> null
        }

    override val adLogoResName: String
        get() = "tt_ad_logo_small"

    override val adLogoSize: IntArray
        get() = intArrayOf(DensityUtil.dpToPx(ContextUtils.getContext(), 20F), DensityUtil.dpToPx(ContextUtils.getContext(), 20F))

    override val adSource: String
        get() = adData.source

    /**
     * When the cover is null or invalid, this falls back to the first valid image. For example, an
     * invalid cover with images [null, valid A] returns A's URL, and it returns null if no image
     * is valid.
     */
    override val videoCoverImage: String?
        get() = adData.videoCoverImage?.let { if (it.isValid) it.imageUrl else null } ?: imageList.firstOrNull()

    override val imageList: List<String>
        get() = mutableListOf<String>().apply {
            // A null list counts as empty; null or invalid images are skipped, so this list can
            // be shorter than adData.imageList and its indexes need not match.
            for (image in adData.imageList.orEmpty()) {
                if (image != null && image.isValid) add(image.imageUrl)
            }
        }

    /**
     * Uses the same first non-null valid image that heads imageList, so width and height describe
     * imageList[0]; they are 0 when there is none.
     */
    override val imageWidth: Int
        get() = adData.imageList?.firstOrNull { it != null && it.isValid }?.width ?: 0

    override val imageHeight: Int
        get() = adData.imageList?.firstOrNull { it != null && it.isValid }?.height ?: 0

    // interactionType 4 为下载类广告
    override val isAppAd: Boolean
        get() = adData.interactionType == 4

    override val isAppLandingPage: Boolean
        get() = super.isAppLandingPage

    override val webViewUrl: String
        get() = super.webViewUrl

    /**
     * The ad title doubles as the app name.
     */
    override val appName: String?
        get() = adData.title

    override val pkgName: String?
        get() = null

    override val appInfoData: AppInfoData?
        get() = null
}
