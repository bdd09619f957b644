package com.sdk.ad.base.bean

/**
 * App 类广告图标、pkgname等信息
 */
data class AppInfoData(
    val pkgName:String,
    val appName:String,
    val iconUrl:String,
    val appLandingPage:Int,
)
