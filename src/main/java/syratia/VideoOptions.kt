/*
 * Builds the video settings for ads: sound on, GDT detail page allowed, and BaiduExtraOptions
 * caching video only on Wi-Fi.
 */
package syratia

import com.bytedance.msdk.api.BaiduExtraOptions
import com.bytedance.msdk.api.GDTExtraOption
import com.bytedance.msdk.api.TTVideoOption

/**
 * @Description: 视频配置Options
 */
object VideoOptions {

    /**
     * Each call builds new option objects. The GDT extras and BaiduExtraOptions are built first
     * and then attached to the TTVideoOption builder.
     */
    fun buildVideoOptions(): TTVideoOption {
        val gdtExtraOption = GDTExtraOption.Builder()
            .setGDTAutoPlayMuted(false)//设置广点通视频自动播放时是否静音
            .setGDTDetailPageMuted(false)//设置广点通详情页视频静音
            .setGDTEnableDetailPage(true)//允许广点通视频落地页
            .setGDTEnableUserControl(false)
            .setFeedExpressType(2)//广点通信息流视频形式
            .setAutoPlayPolicy(0)//设置广点通视频何时自动播放
            .setDownAPPConfirmPolicy(0)
            .setBrowserType(0)//browser type
            .build()

        val baiduOption =
            BaiduExtraOptions.Builder().setGDTExtraOption(2)
                .setCacheVideoOnlyWifi(true).build()
        // Not muted, and setAdmobAppVolume is set to 1.0f.
        return TTVideoOption.Builder().setMuted(false).setAdmobAppVolume(1.0f)
            .setGDTExtraOption(gdtExtraOption)
            .setBaiduExtraOption(baiduOption)
            .build()//默认不静音
    }
}
