/*
 * Holds one cached ad: its request, ad object and source config, a bitmask state, use counters and
 * timestamps; canUse decides whether it may be handed out. Validity combines an age check
 * (isTimedOut, which defers to isExpired once loaded), a per-type use limit, a 2000 ms cool-down
 * for types 1 and 3, and per-type reuse rules once used. Each instance registers the
 * AdCacheManager singleton as its listener and reports its loaded state to it. The bind methods
 * attach caller listeners to wholeListener and replay the loaded callback when data already
 * exists.
 */
package com.sdk.ad.cache;

import android.os.SystemClock;
import android.view.View;

import syratia.AdLogger;

import com.sdk.ad.ArpuTracker;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IInterstitialAdDataListener;
import com.sdk.ad.base.listener.IJumpAdDataListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.manager.listener.AdStateHolder;
import com.sdk.ad.manager.listener.IAdWholeListenerProxy;

import java.util.List;

/**
 * 广告缓存数据类，管理广告的状态、回调和生命周期
 * 状态位：1 已初始化，2 已加载，4 已使用，8 已销毁，16 已回收
 */
public class CachedAd {
    /**
     * Selects the use limit, cool-down, reuse rule, lifetime and timeout; once used, canUse
     * rejects any type outside 0 to 3.
     */
    public int adType = 0; // 广告类型
    /**
     * Incremented by AdCacheManager.useAdCache and reset to 0 when the entry is evicted.
     */
    public int useCount; // 使用次数统计
    /**
     * Bitmask; the methods here only add bits with |= and never clear them.
     */
    public int state = 1; // 当前广告状态
    /**
     * Measured on the elapsedRealtime clock, the base for timeout and the manager lifetime, not
     * wall-clock time.
     */
    public long addTime; // 添加时间戳
    /**
     * 0 until the first use; for types 1 and 3 it is compared with elapsedRealtime to give the
     * 2000 ms cool-down.
     */
    public long lastUseTime; // 最后使用时间
    /**
     * Has to be set through setWholeListener before any bind or dispatchListener call, since those
     * dereference it.
     */
    public IAdWholeListenerProxy wholeListener; // 广告监听器代理
    public Object adObject; // 广告实际对象
    public IAdRequestNative adRequest; // 广告请求对象
    public AdSourceConfigBase sourceConfig; // 广告源配置信息
    /**
     * The constructor sets this to the manager singleton.
     */
    private AdCacheStateListener cacheListener; // 缓存状态监听器

    /**
     * 构造函数，使用当前时间戳初始化
     *
     * @param adType 广告类型
     */
    public CachedAd(int adType) {
        // Passing elapsedRealtime keeps addTime on the same clock that isTimedOut and isExpired
        // read.
        this(adType, SystemClock.elapsedRealtime()
                , null, null, null);
    }

    /**
     * 构造函数
     *
     * @param adType        广告类型
     * @param addTime       添加时间戳
     * @param sourceConfig  广告源配置
     * @param adRequest     广告请求对象
     * @param adObject      广告对象
     */
    public CachedAd(int adType, long addTime, AdSourceConfigBase sourceConfig, IAdRequestNative adRequest, Object adObject) {
        this.adType = adType;
        this.addTime = addTime;
        // Registered before setData, so a constructor given both request and object already
        // reports state 2 to the manager.
        setCacheListener(AdCacheManager.getInstance());
        setData(sourceConfig, adRequest, adObject);
    }

    /**
     * 判断广告对象是否已附着到视图
     *
     * @param obj 广告对象
     * @return 是否已附着
     * @throws Exception 当对象类型不支持时抛出异常
     */
    private boolean isObjectAttached(Object obj) throws Exception {
        // A View counts as attached when it has a parent, and a List when any View in it does. A
        // non-View item reached before an attached one, or any other object type, throws, and
        // canUse turns that into not reusable.
        if (obj instanceof View) {
            return ((View) obj).getParent() != null;
        } else if (obj instanceof List) {
            for (Object item : (List) obj) {
                if (item instanceof View) {
                    if (((View) item).getParent() != null) {
                        return true;
                    }
                } else {
                    throw new Exception("error adObj List item");
                }
            }
            return false;
        } else {
            throw new Exception("error adObj");
        }
    }

    /**
     * 检查广告当前是否可用
     *
     * @return 广告是否可用
     */
    public boolean canUse() {
        // 检查是否超时
        if (isTimedOut()) {
            // The age, use-limit, cool-down and destroyed checks each reject on their own, before
            // the used, loaded and initialized branches are reached.
            return false;
        }

        // 检查使用次数是否超限
        if (isExceedUseLimit()) {
            return false;
        }

        // 检查是否最近被使用过
        if (isRecentlyUsed()) {
            return false;
        }

        // 已销毁的广告不可用
        if ((state & 8) == 8) {
            return false;
        }

        // 已使用状态处理
        if ((state & 4) == 4) {
            // 不同广告类型的复用规则
            switch (adType) {
                // Types 1 and 3 are reusable once used without any attachment check; only the use
                // limit and cool-down above bound them.
                case 1:
                case 3:
                    if (AdLogger.isDebugEnabled()) {
                        AdLogger.log("canUse reuse" + " adType=" + adType);
                    }
                    return true;
                case 0:
                case 2:
                    // Types 0 and 2 are reusable only while the ad object is detached, e.g. a used
                    // List whose Views all have null parents passes.
                    if (adObject == null) {
                        return false;
                    }

                    try {
                        boolean reusable = !isObjectAttached(adObject);
                        if (AdLogger.isDebugEnabled() && reusable) {
                            AdLogger.log("canUse reuse" + " adType=" + adType);
                        }
                        return reusable;
                    } catch (Exception e) {
                        if (AdLogger.isDebugEnabled()) {
                            AdLogger.error(e.getMessage(), e);
                        }
                        return false;
                    }
                // Any other type is never reused once used.
                default:
                    return false;
            }
        }

        // 已加载但未使用的广告可用
        if ((state & 2) == 2) {
            // Loaded but unused still needs a non-null ad object.
            return adObject != null;
        }

        // 仅初始化状态的广告可用
        if ((state & 1) == 1) {
            // A fresh placeholder with only bit 1 is usable, so it can sit in a pool before data
            // arrives until isTimedOut rejects it.
            return true;
        }

        return false;
    }

    /**
     * 获取广告ID
     *
     * @return 广告ID
     */
    public String getAdId() {
        // The request is preferred over the config, and the result is an empty string when neither
        // is set.
        if (adRequest != null) {
            return adRequest.getCodeId();
        }
        if (sourceConfig != null) {
            return sourceConfig.getCodeId();
        }
        return "";
    }

    /**
     * 获取监听器ID
     *
     * @return 监听器ID
     */
    public String getListenerId() {
        // Throws ClassCastException if wholeListener is a non-null proxy that is not an
        // AdStateHolder.
        AdStateHolder adStateHolder = (AdStateHolder) wholeListener;
        if (adStateHolder != null) {
            return String.valueOf(adStateHolder.getAdPosition());
        }
        return "";
    }

    /**
     * 获取广告的ECPM（千次展示收益）
     *
     * @return 广告的ECPM
     */
    public float getEcpm() {
        // The request's ecpm is divided by 100 before it goes to ArpuTracker.getEcpmIfNot0 with
        // the code id, e.g. 1500 becomes 15.0; without a request the result is 0. The manager's
        // comparator reads this value when an entry is inserted.
        if (adRequest != null) {
            float ecpm = adRequest.getECpm();
            String adID = adRequest.getCodeId();
            ArpuTracker tracker = ArpuTracker.getInstance();
            float arpu_ecpm = tracker.getEcpmIfNot0(adID, ecpm / 100);
            if (AdLogger.isDebugEnabled()) {
                AdLogger.log("AdcacheData::getEcpm:adID=" + adID + " ecpm=" + arpu_ecpm);
            }
            return arpu_ecpm;
        } else {
            if (AdLogger.isDebugEnabled()) {
                AdLogger.log("AdcacheData::getEcpm:requestNative is null");
            }
            return 0f;
        }
    }

    /**
     * 比较两个CachedAd对象是否相等
     *
     * @param obj 要比较的对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        // Two distinct entries are equal only if both are exactly CachedAd and share the same
        // non-null adObject reference, so an entry without an ad object equals only itself. The
        // manager's pools do not call equals, since they use their comparator and reference
        // checks.
        if ((obj != null) && obj.getClass().equals(CachedAd.class)) {
            if (adObject != null) {
                return adObject == ((CachedAd) obj).adObject;
            }
        }

        return false;
    }

    /**
     * 获取广告唯一标识
     *
     * @return 广告唯一标识
     */
    public String getId() {
        // CachedAd does not override hashCode, so this is the identity hash in decimal;
        // AdCacheManager.removeAdCacheById matches entries on it.
        return String.valueOf(hashCode());
    }

    /**
     * 获取广告源
     *
     * @return 广告源
     */
    public String getAdSource() {
        if (adRequest != null) {
            return adRequest.getRealAdSource();
        }
        if (sourceConfig != null) {
            return sourceConfig.getAdProvider();
        }
        return "";
    }

    /**
     * 获取场景ID
     *
     * @return    场景ID
     */
    public String getSceneId() {
        // The config is preferred over the request here, the reverse order of getAdId and
        // getAdSource.
        if (sourceConfig != null) {
            return sourceConfig.getSceneId();
        }

        if (adRequest != null) {
            return adRequest.getSceneId();
        }
        return "";
    }

    /**
     * 检查广告是否已过期
     *
     * @return 是否过期
     */
    public boolean isExpired() {
        // 如果存在明确的过期时间戳，则优先使用
        if (adRequest != null && adRequest.getExpirationTimestamp() > 0) {
            // An explicit expiry only decides once the entry is over 300,000 ms old; a younger
            // entry falls through to the manager lifetime, e.g. a type 2 entry 180,000 ms old is
            // not expired because 180,000 < 1,740,000.
            if (SystemClock.elapsedRealtime() - addTime > 5 * 60 * 1000) {
                // The timestamp is compared with currentTimeMillis, not elapsedRealtime, so the
                // entry expires once wall time passes it.
                return !(System.currentTimeMillis() <= adRequest.getExpirationTimestamp());
            }
        }
        // 否则使用缓存管理器中的过期时间设置
        return !(SystemClock.elapsedRealtime() - addTime < AdCacheManager.getInstance().getExpireTimeMs(adType));
    }

    /**
     * 检查广告是否已超时
     *
     * @return 是否超时
     */
    public boolean isTimedOut() {
        // 已加载状态的广告使用expire逻辑
        if ((state & 2) == 2) {
            // Loaded entries age by their lifetime, and unloaded ones by the much shorter per-type
            // interval below.
            return isExpired();
        }

        // 计算当前时间与添加时间的差值
        long deltaTime = SystemClock.elapsedRealtime() - addTime;

        // 达到最小间隔时间即视为超时
        return deltaTime >= AdCacheManager.getInstance().getMinIntervalMs(adType);
    }

    /**
     * 检查广告是否最近被使用过
     *
     * @return 是否最近使用
     */
    public boolean isRecentlyUsed() {
        // Only types 1 and 3 have a cool-down: the entry counts as recently used while fewer than
        // 2000 ms have passed since lastUseTime.
        if (adType == 1 || adType == 3) {
            return SystemClock.elapsedRealtime() - lastUseTime < 2000;
        }
        return false;
    }

    /**
     * 检查广告是否已销毁
     *
     * @return 是否已销毁
     */
    public boolean isDestroyed() {
        return (state & 8) != 0;
    }

    /**
     * 检查广告使用次数是否超限
     *
     * @return 是否超限
     */
    public boolean isExceedUseLimit() {
        // 不同广告类型有不同的使用次数限制
        if (adType == 1 || adType == 3) {
            // gromore广告源有特殊的使用次数限制
            if (adRequest != null && "gromore".equals(adRequest.getAdProvider())) {
                // For this provider two uses are allowed, so useCount 0 or 1 passes and 2 exceeds;
                // other sources of these types stop after one use, and other types after ten.
                return !(useCount < 2);
            }
            // 其余广告源只能使用一次
            return useCount >= 1;
        }

        // 其他广告类型可以使用更多次
        return useCount >= 10;
    }

    /**
     * 设置广告数据
     *
     * @param sourceConfig  广告源配置
     * @param adRequest     广告请求
     * @param adObject      广告对象
     */
    public void setData(AdSourceConfigBase sourceConfig, IAdRequestNative adRequest, Object adObject) {
        // All three fields are overwritten, nulls included. Bit 2 is added only when both request
        // and object are non-null, and the listener is told each time that holds, even if bit 2
        // was already set.
        this.sourceConfig = sourceConfig;
        this.adRequest = adRequest;
        this.adObject = adObject;

        // 如果请求和广告对象都存在，标记为已加载状态
        if (adRequest != null && adObject != null) {
            state |= 2;

            // 通知监听器状态变更
            if (cacheListener != null) {
                cacheListener.onStateChanged(2, this);
            }
        }
    }

    /**
     * 设置请求数据
     *
     * @param adRequest 广告请求
     * @param adObject  广告对象
     */
    public void setRequestData(IAdRequestNative adRequest, Object adObject) {
        // Clears sourceConfig, so getSceneId then falls back to the request.
        setData(null, adRequest, adObject);
    }

    /**
     * 设置代理监听器
     *
     * @param adListenerProxy 广告监听器代理
     */
    public void setWholeListener(IAdWholeListenerProxy adListenerProxy) {
        wholeListener = adListenerProxy;
    }

    /**
     * 绑定插屏广告监听器
     *
     * @param adListener      插屏广告监听器
     * @param adStateListener 广告状态监听器
     */
    public void bindInterstitialListener(IInterstitialAdDataListener adListener,
                                         IAdStateListener adStateListener) {
        // When the entry is already loaded, the new listener gets onAdLoaded at once, with
        // adObject cast to IInterstitialAdNative.
        wholeListener.setInterstitialListener(adListener);
        wholeListener.setStatListener(adStateListener);

        // 如果广告已加载，立即通知监听器
        if ((state & 2) == 2 && adListener != null) {
            adListener.onAdLoaded(adRequest, (IInterstitialAdNative) adObject);
        }
    }

    /**
     * 绑定视图广告监听器
     *
     * @param adViewListener      广告视图监听器
     * @param adStateListener     广告状态监听器
     * @param adDownloadListener  App下载监听器
     */
    public void bindViewListener(AdViewListener adViewListener,
                                 IAdStateListener adStateListener,
                                 IAdDownloadListener adDownloadListener) {
        // When already loaded, onLoadedView is replayed at once with adObject cast to List.
        wholeListener.setNormalViewListener(adViewListener);
        wholeListener.setStatListener(adStateListener);
        wholeListener.setDownloadListener(adDownloadListener);

        // 如果广告已加载，立即通知监听器
        if ((state & 2) == 2 && adViewListener != null) {
            adViewListener.onLoadedView(adRequest, (List) adObject);
        }
    }

    /**
     * 设置缓存状态监听器
     *
     * @param listener 缓存状态监听器
     */
    public void setCacheListener(AdCacheStateListener listener) {
        cacheListener = listener;
    }

    /**
     * 绑定广告加载监听器
     *
     * @param adDataListener 广告数据监听器
     * @param adStateListener 广告状态监听器
     */
    public void bindJumpListener(IJumpAdDataListener adDataListener,
                                 IJumpAdStateListener adStateListener) {
        // When already loaded, onAdLoadCached is replayed at once with adObject cast to
        // IJumpAdNative.
        wholeListener.setJumpDataListener(adDataListener);
        wholeListener.setJumpStateListener(adStateListener);

        // 如果广告已加载，立即通知监听器
        if ((state & 2) == 2 && adDataListener != null) {
            adDataListener.onAdLoadCached(adRequest, (IJumpAdNative) adObject);
        }
    }

    /**
     * 重写toString方法，返回广告缓存数据的信息
     */
    @Override
    public String toString() {
        // Builds the text with getEcpm, so printing an entry also writes that method's debug log
        // line.
        return "AdCacheData{" +
                "id=" + getId() +
                ", addTime=" + addTime +
                ", state=" + state +
                ", sceneId=" + getSceneId() +
                ", adId=" + getAdId() +
                ", ecpm=" + getEcpm() +
                '}';
    }

    /**
     * 分发监听器到代理
     *
     * @param adType        广告类型
     * @param cacheListener 缓存监听器
     */
    public void dispatchListener(int adType, IAdWholeListenerProxy cacheListener) {
        // Copies listeners from the given proxy into this entry's proxy; the parameter, not the
        // adType field, picks the branch, and values outside 0 to 3 change nothing.
        switch (adType) {
            case 0:
                wholeListener.setStatListener(cacheListener.getStatListener());
                wholeListener.setDownloadListener(cacheListener.getDownloadListener());
                break;
            case 1:
                wholeListener.setJumpStateListener(cacheListener.getJumpStateListener());
                break;
            case 2:
                wholeListener.setSplashListener(cacheListener.getSplashListener());
                break;
            case 3:
                wholeListener.setStatListener(cacheListener.getStatListener());
                break;
        }
    }
}
