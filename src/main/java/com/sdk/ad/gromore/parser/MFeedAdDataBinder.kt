/*
 * Creates feed binders for GroMore native ads. Each binder builds its own
 * MNativeAdDetailDataBinder for the same ad unless skipDetail is set, and createBinders wraps a
 * list of ads one binder each.
 */
package com.sdk.ad.gromore.parser

import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.sdk.ad.base.interfaces.IAdDataBinder
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * GroMore信息流广告数据绑定器
 * 可选择不创建详情页绑定器
 * 提供方法批量创建信息流广告绑定器列表
 */
class MFeedAdDataBinder(
    adItem: TTNativeAd,
    adConfig: GroMoreAdSourceConfig,
    // 是否跳过创建详情页绑定器
    skipDetail: Boolean
) : MBaseAdDataBinder(adItem, adConfig) {

    companion object {
        /**
         * 批量创建信息流广告绑定器列表
         * @param adItem GroMore 广告数据列表
         * @param adConfig 广告源配置
         * @return 已解析的 IAdDataBinder 列表，如果传入为空或空列表则返回 null
         */
        fun createBinders(
            adItem: MutableList<out TTNativeAd>?,
            adConfig: GroMoreAdSourceConfig,
        ): MutableList<IAdDataBinder>? {
            // 检查原始数据集合是否为空
            if (adItem.isNullOrEmpty()) return null
            // 创建信息流专用广告数据适配器列表
            val dataList = mutableListOf<IAdDataBinder>()
            // Produces one binder per ad, in input order. Each is built with skipDetail false, so
            // each has a detail binder.
            for (i in adItem.indices) dataList.add(
                MFeedAdDataBinder(
                    adConfig = adConfig,
                    adItem = adItem[i],
                    skipDetail = false
                )
            )

            return dataList
        }
    }

    // 详情页绑定器
    private var detailBinder: IAdDataBinder? = null

    /**
     * The detail binder is built eagerly here, at construction.
     */
    init {
        if (!skipDetail) detailBinder = MNativeAdDetailDataBinder(adItem, adConfig)
    }

    override fun getDetailBinder(): IAdDataBinder {
        return detailBinder!!
    }
}
