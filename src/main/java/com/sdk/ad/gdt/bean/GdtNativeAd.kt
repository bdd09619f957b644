/*
 * Adapts a NativeUnifiedADData to INativeAd. For app ads, it uses reflection to read the package
 * name, app name and landing-page flag out of JSON held inside the SDK's ad object. appInfoData
 * turns that JSON into an AppInfoData and caches it after the first success; appName, pkgName,
 * isAppLandingPage and creativeText all read through it. The reflection therefore runs once for an
 * app ad that succeeds, but again on every access while it keeps failing. Button text checks
 * whether the package is already installed before it looks at the SDK's download status.
 */
package com.sdk.ad.gdt.bean

import syratia.AdLogger
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.DensityUtil
import com.qihoo.utils.PackageUtils
import com.belrinex.plugin.weather.utils.ReflectUtils

import com.elvotro.crazyidiom.R
import com.qq.e.ads.nativ.NativeUnifiedADDataAdapter
import com.sdk.ad.base.SdkDebugConfig
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd
import com.qq.e.ads.nativ.NativeUnifiedADData

import org.json.JSONObject

/**
 * 优量汇-自渲染广告数据
 */
class GdtNativeAd(adData: NativeUnifiedADData) : INativeAd {

    private val nativeAdData:NativeUnifiedADData = adData
    private var cachedAppInfo: AppInfoData? = null
    private fun buildAppInfoJson(): JSONObject? {
        // This cast sits outside the try, so it requires the wrapped data to be a
        // NativeUnifiedADDataAdapter.
        val adData = (nativeAdData as NativeUnifiedADDataAdapter).adData
        // 通过反射读取 adData.t.E 中的 JSONObject 数据
        val infoObj: JSONObject
        val extObj: JSONObject
        // The lookup returns null if "t" is null, if "E" fails the JSONObject cast, or if the
        // "ext" entry is absent or not a JSONObject.
        try {
            val adInfoObj = ReflectUtils.getField(adData, "t") ?: return null
            infoObj = ReflectUtils.getField(adInfoObj, "E") as JSONObject
            extObj = infoObj.get("ext") as JSONObject
        } catch (e:Exception) {
            return null
        }
        // Missing keys become "" or 0 through optString and optInt, so a successful lookup always
        // yields an object, even with every field empty. The iconUrl used here is the property
        // below, which already falls back to imgUrl.
        val appInfoJson = JSONObject()
        try {
            appInfoJson.put("appLandingPage",infoObj.optInt("app_landing_page"))
            appInfoJson.put("packageName",extObj.optString("packagename"))
            appInfoJson.put("appName",extObj.optString("appname"))
            appInfoJson.put("iconUrl",iconUrl)
        }catch (e:Exception){}
        return appInfoJson
    }

    override val title: String
        get() = nativeAdData.title

    override val desc: String
        get() = nativeAdData.desc

    override val iconUrl: String
        get() = if (nativeAdData.iconUrl.isNullOrEmpty()) {
            nativeAdData.imgUrl
        } else {
            nativeAdData.iconUrl
        }

    //优量汇获取appInfo接口
    override val appInfoData: AppInfoData?
        get() {
            // Only a non-null result is cached, so non-app ads and failed lookups give null and
            // are recomputed on the next access.
            if (cachedAppInfo != null) return cachedAppInfo
            if (nativeAdData.isAppAd) {
                val appInfoObj = buildAppInfoJson()
                if (appInfoObj != null) {
                    if (SdkDebugConfig.debugEnabled) {
                        AdLogger.log("[GdtNativeAd|getAppInfoData] AppInfoJson = $appInfoObj")
                    }
                    val appInfoData = AppInfoData(
                        appInfoObj.optString("packageName"),
                        appInfoObj.optString("appName"),
                        appInfoObj.optString("iconUrl"),
                        appInfoObj.optInt("appLandingPage")
                    )
                    cachedAppInfo = appInfoData
                    return appInfoData
                }
            }
            return null
        }

    override val appName: String?
        get() {
            val appInfo = appInfoData
            // An empty name from the JSON is reported as null, the same as having no app info.
            return if (appInfo == null || appInfo.appName.isEmpty()) null else appInfo.appName
        }

    override val pkgName: String?
        get() {
            val appInfo = appInfoData
            return if (appInfo == null||appInfo.pkgName.isEmpty()) null else appInfo.pkgName
        }

    override val creativeText: String
        get() {
            AdLogger.log("$appName appStatus ${nativeAdData.appStatus}")
            // Non-app ads always show the browse label. For app ads, an installed package
            // (first-install time above 0) shows the open label whatever appStatus says.
            return if (!nativeAdData.isAppAd) ContextUtils.getAppContext().resources.getString(R.string.btn_text_browse) else {
                if (PackageUtils.getFirstInstallTime(pkgName) > 0) ContextUtils.getAppContext().resources.getString(R.string.btn_text_open) else
                    when (nativeAdData.appStatus) {
                        0 -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_download)
                        1 -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_open)
                        2 -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_update)
                        // While downloading, this shows the SDK's percentage, e.g. progress 37
                        // gives "37%"; unlisted status codes fall back to the browse label.
                        4 -> "${ nativeAdData.progress}%"
                        8 -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_complete)
                        16 -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_error)
                        32 -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_continue)
                        else -> ContextUtils.getAppContext().resources.getString(R.string.btn_text_browse)
                    }
            }
        }

    override val adStyle: String?
        get() = when (nativeAdData.adPatternType) {
            1, 3, 4 -> {
                "1"
            }
            2 -> "3"
            else -> null
        }

    override val adLogoResName: String
        get() = "gdt_ad_logo"

    /**
     * Unlike the square 20 dp CSJ logo, this logo is 35 by 11 dp, converted to pixels on each
     * access.
     */
    override val adLogoSize: IntArray
        get() = intArrayOf(DensityUtil.dpToPx(ContextUtils.getContext(), 35f), DensityUtil.dpToPx(ContextUtils.getContext(), 11f))

    override val adSource: String
        get() = ""

    override val videoCoverImage: String?
        get() = super.videoCoverImage

    override val imageList: List<String>
        get() = if (nativeAdData.imgList == null || nativeAdData.imgList!!.isEmpty()) {
            listOf(nativeAdData.imgUrl)
        } else {
            nativeAdData.imgList
        }

    override val imageWidth: Int
        get() = nativeAdData.pictureWidth

    override val imageHeight: Int
        get() = nativeAdData.pictureHeight

    override val isAppAd: Boolean
        get() = nativeAdData.isAppAd

    override val isAppLandingPage: Boolean
        get() {
            val appInfo = appInfoData
            // True only when app_landing_page in the JSON was exactly 1; a missing value reads as
            // 0 and gives false.
            return if (appInfo == null || appInfo.appLandingPage != 1) false else true
        }

    override val webViewUrl: String
        get() = super.webViewUrl
}
