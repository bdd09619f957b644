/*
 * Adapts one GroMore native ad to the IAdDataBinder interface. Callers can first call binViewId to
 * build a TTViewBinder from an AdRequestConfig, and can use getAdContainer to create the container
 * or media view. bindAction then registers show and click callbacks, wires the dislike button and
 * hands the views to the ad's registerView. SDK callbacks are forwarded to the stored
 * stateListener and videoListener. The adView passed with every event is the one last supplied
 * through onViewAttached, so it is null until that call.
 */
package com.sdk.ad.gromore.parser

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import syratia.AdContainerView
import syratia.AdLogger
import syratia.EnvironmentHolder
import syratia.ActivityUtils
import syratia.AdStats
import com.qihoo.utils.ContextUtils
import syratia.ClickListenerHook
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.TTDislikeCallback
import com.bytedance.msdk.api.format.TTMediaView
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener
import com.bytedance.msdk.api.nativeAd.TTVideoListener
import com.bytedance.msdk.api.nativeAd.TTViewBinder
import com.bytedance.msdk.api.v2.GMAdDislike
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.elvotro.crazyidiom.R
import com.sdk.ad.base.bean.AdRequestConfig
import com.sdk.ad.base.interfaces.AdBinderHelper
import com.sdk.ad.base.interfaces.IAdDataBinder
import com.sdk.ad.base.interfaces.IAdRequestNative
import com.sdk.ad.base.interfaces.INativeAd
import com.sdk.ad.base.listener.IAdDownloadListener
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.base.listener.IAdVideoListener
import com.sdk.ad.base.proxy.webview.PageWebViewClient
import com.sdk.ad.gromore.bean.MNativeAd
import com.sdk.ad.gromore.config.GroMoreAdSourceConfig
import com.sdk.ad.gromore.listener.MBaseAdListener

/**
 * GroMore广告数据绑定基类
 * 封装GroMore原生广告的视图绑定、点击交互、视频播放等通用逻辑
 * 实现 IAdDataBinder 接口，为上层提供统一的广告数据绑定能力
 */
open class MBaseAdDataBinder(
    private val adItem: TTNativeAd,
    // 广告配置
    private val adConfig: GroMoreAdSourceConfig
) : MBaseAdListener(adConfig, null, adItem), IAdDataBinder {

    // TTViewBinder：用于绑定广告视图与 GroMore 组件
    private var viewBinder: TTViewBinder? = null
    // 广告视图
    protected var adView: View? = null
    // 不感兴趣反馈弹窗
    private var dislikeDialog: GMAdDislike? = null
    // 广告状态监听器，向外抛出广告展示、点击、关闭等事件
    private var stateListener: IAdStateListener? = null
    /**
     * Set by bindMediaView; only onVideoError forwards to it, and all other video callbacks just
     * log.
     */
    private var videoListener: IAdVideoListener? = null
    // 业务层包装的 INativeAd 对象
    private val wrappedNativeAd: INativeAd = MNativeAd(adItem)
    // 视频是否已缓存
    private var videoCached: Boolean = false
    // 保存创意视图列表
    private var creativeViews: List<View>? = null

    // 用户点击"不感兴趣"按钮的回调
    private val dislikeCallback: TTDislikeCallback = object : TTDislikeCallback {
        override fun onShow() {
            // 不感兴趣弹窗被弹出
        }

        // Returns at once if bindAction has not yet stored a listener. Otherwise it reports the
        // chosen item, then hides the ad view, and only after that reports the close.
        override fun onSelected(position: Int, value: String?) {
            // 回调回来后，需要移除广告
            val listener = stateListener ?: return
            listener.onDislikeItemSelected(this@MBaseAdDataBinder, position, value)
            adView?.visibility = View.GONE
            listener.onAdClosed(this@MBaseAdDataBinder, adView)
        }

        override fun onCancel() {
            // 不感兴趣弹窗被取消
        }

        override fun onRefuse() {
        }
    }

    /**
     * Stores the listener before registering the SDK video listener, so an error reported by the
     * SDK reaches it. If the video is already marked as cached, the cached event is replayed
     * immediately, because it will not arrive again.
     */
    override fun bindMediaView(mediaView: View, videoListener: IAdVideoListener?) {
        // 视频播放监听
        this.videoListener = videoListener
        registerVideoListener()
        // 如果已缓存，立即通知
        if (videoCached && videoListener != null) {
            videoListener.onVideoCached()
        }
    }

    // 注册视频播放监听
    open fun registerVideoListener() {
        // 设置广告视频监听
        adItem.setTTVideoListener(object : TTVideoListener {

            override fun onVideoStart() {
                // 当广告视频开始播放时触发
                AdLogger.log(adItem.title + " onVideoStart")
            }

            override fun onVideoPause() {
                // 当广告视频暂停时触发
                AdLogger.log(adItem.title + " onVideoPause")
            }

            override fun onVideoResume() {
                // 当广告视频继续播放时触发
                AdLogger.log(adItem.title + " onVideoResume")
            }

            override fun onVideoCompleted() {
                // 当广告视频播放完成时触发
                AdLogger.log(adItem.title + " onVideoCompleted")
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                // 当前视频播放的进度信息
            }

            // This is the only video callback with side effects beyond logging: it notifies the
            // stored video listener, if any, and sends an error message to AdStats.
            override fun onVideoError(adError: AdError) {
                // 当广告视频播放出错时触发
                AdLogger.log(adItem.title + " onVideoError : " + adError.message)
                videoListener?.onVideoError()
                AdStats.reportMessage("error", "onVideoError " + adError.message)
            }
        })
    }

    /**
     * The MNativeAd wrapper is created once, at construction, so every call returns the same
     * instance.
     */
    override fun getNativeAd(): INativeAd {
        return wrappedNativeAd
    }

    override fun changeDownloadStatus() {
        // 下载状态变化（当前未使用）
    }

    /**
     * Every later show, click, close and dislike event reports this view.
     */
    override fun onViewAttached(adView: View) {
        // 视图依附到 Window 时外部告知
        this.adView = adView
    }

    /**
     * The binder itself serves as the IAdRequestNative.
     */
    override fun getAdRequestNative(): IAdRequestNative {
        return this
    }

    /**
     * Type 0 gives an AdContainerView built from the ad config. Type 1 gives a TTMediaView with id
     * ad_media_view. Any other type gives null.
     */
    override fun getAdContainer(ctx: Context, type: Int): View? {
        if (type == 0) {
            return AdContainerView(ctx, adConfig)
        } else if (type == 1) {
            // 媒体视图容器
            val mediaView: FrameLayout = TTMediaView(ctx)
            mediaView.id = R.id.ad_media_view
            return mediaView
        }
        return null
    }

    /**
     * Each view id is taken from a field of the AdRequestConfig. Calling this before bindAction
     * stops bindAction from falling back to a binder that knows only the container id.
     */
    override fun binViewId(binderId: AdRequestConfig) {
        // 构建并设置视图绑定器
        viewBinder = TTViewBinder.Builder(binderId.id)
            .titleId(binderId.type) // 标题id
            .decriptionTextId(binderId.width) // 描述id
            .mainImageId(binderId.count) // 附带主图id
            .iconImageId(binderId.duration) // 广告icon
            .callToActionId(binderId.height) // 交互行为id（如立即下载）
            .sourceId(binderId.orientation) // 来源id
            .logoLayoutId(binderId.flags) // Logo按钮的布局容器id
            .mediaViewIdId(binderId.priority) // 主要媒体id
            .groupImage1Id(binderId.timeout) // 三图id1
            .groupImage2Id(binderId.retryCount) // 三图id2
            .groupImage3Id(binderId.maxCount) // 三图id3
            .addExtras(binderId.extras)
            .build()
    }

    /**
     * Replaces any earlier state listener and replaces the ad's native listener. Each call
     * therefore redirects later show and click events to the newest listener.
     */
    override fun bindAction(
        activity: Activity,
        container: ViewGroup,
        clickList: MutableList<out View>,
        creatList: MutableList<out View>,
        dislike: View?,
        adStateListener: IAdStateListener
    ) {
        // 设置广告状态监听，封装回调以便向外传递
        stateListener = adStateListener
        creativeViews = creatList
        adItem.setTTNativeAdListener(object : TTNativeAdListener {

            override fun onAdShow() {
                // 广告被展示
                stateListener?.onAdShow(this@MBaseAdDataBinder, adView)
            }

            override fun onAdClick() {
                // 广告被点击
                stateListener?.onADClicked(this@MBaseAdDataBinder, adView)
            }
        })

        // 若传入 dislike 按钮，已有点击事件时追加关闭回调，否则绑定不感兴趣处理
        if (dislike != null) {
            // A dislike view that already has a click listener is passed to ClickListenerHook
            // together with an extra listener that reports onAdClosed. A view with no click
            // listener gets clickListener, which can open the dislike dialog.
            if (dislike.hasOnClickListeners()) {
                ClickListenerHook.hookClickListener(dislike, View.OnClickListener {
                    stateListener?.onAdClosed(this@MBaseAdDataBinder, adView)
                })
            } else {
                // 没有点击事件时，给它绑一个自定义事件
                dislike.setOnClickListener(clickListener)
            }
        }

        // 初始化 viewBinder，若为空则使用容器 ID 绑定
        if (viewBinder == null) {
            // Used only when binViewId was not called. It yields a binder keyed on the container's
            // id alone.
            viewBinder = TTViewBinder.Builder(container.id).build()
        }

        // The same ad object is used through its GMNativeAd type for registration. Precondition:
        // the container's first child must be a ViewGroup, because the cast on the next line fails
        // for any other type or for an empty container.
        val nativeAd: GMNativeAd = adItem
        // 根据容器中第一个子 View 获取需要绑定的 ViewGroup
        val editView = container.getChildAt(0) as ViewGroup
        // 绑定广告视图与相关 View
        nativeAd.registerView(activity, editView, clickList, creatList, viewBinder)
    }

    /**
     * Compares the exact class name, so subclasses of that activity do not match.
     */
    override fun isAdActivity(act: Activity): Boolean {
        return act.javaClass.name == "com.qq.e.ads.ADActivity"
    }

    override fun isDarkMode(): Boolean {
        return adConfig.isDarkMode
    }

    override fun isLimitImgHeight(): Boolean {
        return adConfig.isLimitImgHeight
    }

    override fun getSceneId(): String {
        return adConfig.sceneId
    }

    override fun setAdDownloadListener(downloadListener: IAdDownloadListener) {
        // GroMore 无需在此处设置下载监听
    }

    override fun isRegisterAtyLifecycleCallback(): Boolean {
        return true
    }

    /**
     * Destroys the underlying SDK ad. Call it only after the binder is no longer used.
     */
    override fun onReleaseAd() {
        adItem.destroy()
    }

    override fun onResumedAd() {
        adItem.resume()
    }

    /**
     * Both this method and getDetailBinder delegate to AdBinderHelper. The native and feed
     * subclasses override getDetailBinder with their own instance.
     */
    override fun getWebviewStateListener(): PageWebViewClient.AdListener {
        return AdBinderHelper.getWebviewStateListener(this)
    }

    override fun getPluginContext(): Context {
        return ContextUtils.getAppContext()
    }

    override fun getDetailBinder(): IAdDataBinder {
        return AdBinderHelper.getDetailBinder(this)
    }

    // 广告点击事件监听器：统一处理 dislike 按钮的点击
    private val clickListener = View.OnClickListener { v ->
        // 支持不感兴趣弹窗时展示弹窗，否则直接关闭广告
        if (EnvironmentHolder.getEnvironment().supportAdDislike()) {
            // If the view has no host activity, the click does nothing: no dialog is shown and no
            // close is reported.
            val activity = ActivityUtils.getActivity(v)
            if (activity != null) {
                // The dislike dialog is created once per binder and reused for later clicks, with
                // dislikeCallback attached to it.
                if (dislikeDialog == null) {
                    dislikeDialog = adItem.getDislikeDialog(activity)
                    dislikeDialog?.setDislikeCallback(dislikeCallback)
                }
                // 显示 dislike 弹窗
                dislikeDialog?.showDislikeDialog()
            }
        } else {
            // 手动隐藏广告界面
            adView?.visibility = View.GONE
            stateListener!!.onAdClosed(this@MBaseAdDataBinder, adView)
        }
    }
}
