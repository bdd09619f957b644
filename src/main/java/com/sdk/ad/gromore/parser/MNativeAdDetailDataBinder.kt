/*
 * Binds a GroMore ad on its detail page. It passes skipDetail true, since otherwise every detail
 * binder would construct another detail binder for the same ad in turn. After the normal binding,
 * it signals that the detail page is shown.
 */
package com.sdk.ad.gromore.parser

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig

/**
 * GroMore原生广告详情页数据绑定器
 * 处理广告详情页的绑定逻辑
 * 继承自 MNativeAdDataBinder，不创建子详情页绑定器
 * 通过 onDetailShow 回调通知详情页展示事件
 */
class MNativeAdDetailDataBinder(
    adItem: TTNativeAd,
    adConfig: GroMoreAdSourceConfig
) : MNativeAdDataBinder(adItem, adConfig, true) {

    override fun bindAction(
        activity: Activity,
        container: ViewGroup,
        clickList: MutableList<out View>,
        creatList: MutableList<out View>,
        dislike: View?,
        adStateListener: IAdStateListener
    ) {
        // onDetailShow fires only after all base registration completes. It carries whatever
        // adView onViewAttached last set, possibly null.
        super.bindAction(activity, container, clickList, creatList, dislike, adStateListener)
        adStateListener.onDetailShow(this, adView)
    }
}
