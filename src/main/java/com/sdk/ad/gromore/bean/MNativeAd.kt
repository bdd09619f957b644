/*
 * Exposes a loaded native ad through the INativeAd getters and recomputes every value from the
 * underlying ad on each read. Image mode maps to a style code, interaction type to the button
 * text, and the image list has fallbacks. App info and package name are always null.
 */
package com.sdk.ad.gromore.bean

import android.text.TextUtils
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.DensityUtil
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd

class MNativeAd(adData: TTNativeAd) : INativeAd {

    private val ad = adData

    override val adLogoResName: String get() {
        // Platform id 3 maps to gdt_ad_logo; 1 and every other id map to tt_ad_logo_small.
        return when (ad.adNetworkPlatformId) {
            1 -> {
                "tt_ad_logo_small"
            }
            3 -> {
                "gdt_ad_logo"
            }
            else -> {
                "tt_ad_logo_small"
            }
        }
    }

    override val adLogoSize: IntArray? get() {
        // Width and height are both 20dp converted to pixels for the current context.
        return intArrayOf(DensityUtil.dpToPx(ContextUtils.getContext(), 20f), DensityUtil.dpToPx(ContextUtils.getContext(), 20f))
    }

    override val adStyle: String? get() {
        // Image modes collapse to style codes: 5 or 15 give "3", 3 or 16 give "1", 4 gives "2", 2
        // gives "0", and anything else gives null.
        return when (ad.adImageMode) {
            5,
            15 -> {
                "3"
            }
            3,
            16 -> {
                "1"
            }
            4 -> {
                "2"
            }
            2 -> {
                "0"
            }
            else -> {
                null
            }
        }
    }

    override val adSource: String? get() {
        return ad.source
    }

    override val appInfoData: AppInfoData? get() {
        return null
    }

    override val pkgName: String? get() {
        return null
    }

    override val appName: String? get() {
        return ad.title
    }

    override val creativeText: String? get() {
        // Interaction types 2, 3 and 5 get the browse label; 4 and all other types get the
        // download label.
        return when (ad.interactionType) {
            2,
            3,
            5 -> "浏览"
            4 -> "下载"
            else -> "下载"
        }
    }

    override val desc: String? get() {
        return ad.description
    }

    override val iconUrl: String? get() {
        return ad.iconUrl
    }

    override val imageHeight: Int get() {
        return ad.imageHeight
    }

    override val imageList: List<String?>? get() {
        val images: MutableList<String> = ArrayList()
        // A null imageList counts as empty; empty urls are skipped.
        for (url in ad.imageList.orEmpty()) {
            if (!TextUtils.isEmpty(url)) {
                images.add(url)
            }
        }
        // For example, list ["", ""] with imageUrl "a.jpg" yields ["a.jpg"], while list ["",
        // "b.jpg"] yields ["b.jpg"] and imageUrl is ignored.
        if (images.isEmpty() && !TextUtils.isEmpty(ad.imageUrl)) {
            images.add(ad.imageUrl!!)
        }
        return images
    }

    override val imageWidth: Int get() {
        return ad.imageWidth
    }

    override val title: String? get() {
        return ad.title
    }

    override val videoCoverImage: String? get() {
        // Prefers a non-empty icon url, then the first collected image, else null.
        return ad.iconUrl.takeIf { !TextUtils.isEmpty(it) } ?: imageList?.firstOrNull()
    }

    override val isAppAd: Boolean get() {
        return ad.interactionType == 4
    }

    override val isAppLandingPage: Boolean get() {
        return super.isAppLandingPage
    }

    override val webViewUrl: String get() {
        return super.webViewUrl
    }
}
