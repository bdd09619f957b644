/*
 * Native-ad binder that owns a detail-page binder for the same ad unless skipDetail is true. It is
 * open so the detail binder can extend it.
 */
package com.sdk.ad.gromore.parser

import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.sdk.ad.base.interfaces.IAdDataBinder
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * GroMore原生广告数据绑定器
 * 继承自 MBaseAdDataBinder，可通过 skipDetail 参数决定是否创建详情页绑定器
 */
open class MNativeAdDataBinder(
    // 适用于 GroMore 的广告数据
    adItem: TTNativeAd,
    adConfig: GroMoreAdSourceConfig,
    // 是否跳过创建详情页绑定器
    skipDetail: Boolean
) : MBaseAdDataBinder(adItem, adConfig) {

    companion object

    // 详情页绑定器
    private var detailDataBinder: IAdDataBinder? = null

    /**
     * With skipDetail true, the detail binder is left null.
     */
    init {
        if (!skipDetail) detailDataBinder = MNativeAdDetailDataBinder(adItem, adConfig)
    }

    override fun getDetailBinder(): IAdDataBinder {
        return detailDataBinder!!
    }
}
