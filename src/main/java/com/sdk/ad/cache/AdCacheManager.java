/*
 * Keeps one process-wide pool of cache entries per scene id, each pool a TreeSet ordered by
 * descending ecpm, and decides which entry a caller gets. Callers add or create entries, then
 * useAdCache or getAdCache walks a pool from the top, returns the first entry whose canUse holds
 * and evicts dead ones on the way. State bits change through updateState, which posts each new bit
 * to registered listeners on the main thread. Entries also report back here through
 * onStateChanged, and a destroyed (8) notice removes the entry from every scene. Every method that
 * touches sceneCaches is synchronized on the instance.
 */
package com.sdk.ad.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import syratia.AdStats;
import syratia.AdLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;

public class AdCacheManager implements AdCacheStateListener {
    /**
     * Set once under the class lock in getInstance; volatile so the unlocked first check sees a
     * fully built manager.
     */
    private static volatile AdCacheManager instance;

    private final Handler mainHandler;
    /**
     * Read on the main thread inside the runnable posted by notifyListeners.
     */
    private final Set<AdCacheStateListener> listeners;
    /**
     * Maps a scene id to its pool; a pool is created on the first addAdCache for that scene and no
     * key is ever removed here.
     */
    private final HashMap<String, Collection<CachedAd>> sceneCaches;
    private final ExecutorService executor;

    private AdCacheManager() {
        sceneCaches = new HashMap<>();
        listeners = new HashSet<>();
        mainHandler = new Handler(Looper.getMainLooper());
        Runtime.getRuntime().availableProcessors();
        // Creating this executor starts its background HandlerThread; it is handed out through
        // getExecutor.
        executor = new CacheExecutorService();
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    AdLogger.log("cup count: " + Runtime.getRuntime().availableProcessors());
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each CachedAd registers the manager as its cache listener when constructed, so a loaded
     * entry's state-2 report reaches listeners by the same posted path as updateState.
     */
    @Override
    public void onStateChanged(int state, CachedAd cacheData) {
        notifyListeners(state, cacheData);
    }

    /**
     * Throws on an empty scene id or a null entry. Otherwise it adds the entry only if this exact
     * instance is not already pooled and canUse holds now, returning false and leaving the pool
     * unchanged in either other case.
     */
    public synchronized boolean addAdCache(String sceneId, CachedAd cacheData) {
        if (TextUtils.isEmpty(sceneId) || cacheData == null) {
            throw new RuntimeException("sceneId and cacheData can not null");
        }

        Collection<CachedAd> caches = sceneCaches.get(sceneId);
        if (caches == null) {
            caches = new TreeSet<>(new Comparator<CachedAd>() {
                @Override
                public int compare(CachedAd cachedData, CachedAd t1) {
                    // Higher ecpm sorts first, and ads with equal ecpm are told apart by identity.
                    // TreeSet treats 0 as the same element. Order is fixed at insertion, so later
                    // ecpm changes do not reorder, and adding and removing find an ad by identity.
                    int result = Double.compare(t1.getEcpm(), cachedData.getEcpm());
                    // Returning as soon as both sides are the same instance keeps compare(a, a) at
                    // 0, which the TreeSet relies on to recognise an element it holds.
                    if (result != 0 || cachedData == t1) {
                        return result;
                    }
                    // Tie-break for equal ecpm, e.g. two ads at 15.0 with identity hashes 100 and
                    // 200 put the first one ahead.
                    return Integer.compare(System.identityHashCode(cachedData), System.identityHashCode(t1));
                }
            });
            sceneCaches.put(sceneId, caches);
        }

        if (!findSameAd(caches, cacheData, false) && cacheData.canUse()) {
            caches.add(cacheData);
            // In debug mode this logs every entry of the pool after each successful add.
            if (AdLogger.isDebugEnabled()) {
                for (CachedAd data : caches) {
                    AdLogger.log("AdCacheManager", "addAdCache 11 : " + sceneId + " " + cacheData.getId() + " " + data);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Looks for this very ad rather than by the comparator: an ad's ecpm changes once it loads
     * (it is 0 before), which would hide it from the TreeSet's own lookup.
     */
    private static boolean findSameAd(Collection<CachedAd> caches, CachedAd cacheData, boolean remove) {
        for (Iterator<CachedAd> iterator = caches.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == cacheData) {
                if (remove) {
                    iterator.remove();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The new entry starts with state 1 and no data, and it is returned whether or not addAdCache
     * accepted it, so the caller can fill it later with setData.
     */
    public synchronized CachedAd createAdCache(String sceneId, int adType) {
        CachedAd cacheData = new CachedAd(adType);
        addAdCache(sceneId, cacheData);
        return cacheData;
    }

    public synchronized void updateState(int state, CachedAd cacheData) {
        if (cacheData == null) {
            throw new RuntimeException("cacheData can not null");
        }

        // Bits only accumulate here. If every bit in state is already set, nothing is posted, so
        // this path announces each bit at most once per entry; e.g. state 3 with updateState(4)
        // becomes 7 and notifies, and a second updateState(4) does nothing.
        if ((cacheData.state & state) == state) {
            return;
        }

        cacheData.state |= state;
        notifyListeners(state, cacheData);
    }

    /**
     * True when the entry has timed out, is destroyed (bit 8) or has reached its use limit. Stats
     * go out only for entries not yet destroyed: an expiry event when isExpired holds, otherwise a
     * use-limit event, and that one only on a get (isGet). An evicted entry's useCount is reset to
     * 0.
     */
    public synchronized boolean shouldEvict(CachedAd cacheData, boolean isGet) {
        if ((cacheData != null && cacheData.isTimedOut()) || cacheData.isDestroyed() || cacheData.isExceedUseLimit()) {
            if (!cacheData.isDestroyed()) {
                if (cacheData.isExpired()) {
                    AdStats.reportEvent("cache_life_expire",
                            cacheData.getSceneId(), cacheData.getAdSource(), cacheData.getAdId());
                } else if (cacheData.isExceedUseLimit() && isGet) {
                    AdStats.reportEvent("cache_used_fqt",
                            cacheData.getSceneId(), cacheData.getAdSource(), cacheData.getAdId());
                }
            }
            cacheData.useCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Always posts, even from the main thread, so listeners run later and outside the caller's
     * lock; the listener set is read when the runnable runs, not when it is posted.
     */
    public void notifyListeners(int state, CachedAd cacheData) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // listener do state handle
                final Iterator<AdCacheStateListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    final AdCacheStateListener listener = iterator.next();
                    listener.onStateChanged(state, cacheData);
                }

                // cache do state handle：已销毁(8)的广告从缓存中移除
                if (state == 8) {
                    // Only a state of exactly 8 triggers this. The removal matches by id across
                    // all scenes, takes the manager lock, and marks each match 16, which posts
                    // another notification.
                    removeAdCacheById(cacheData.getId());
                }
            }
        });
    }

    /**
     * Walks the pool in ecpm order and returns the first usable entry, or null. An unusable entry
     * met before it is either evicted (marked recycled, 16, and removed) or kept; a kept type 1 or
     * 3 entry used under 2000 ms ago counts a fast-reuse event on a get. Entries after the
     * returned one are not examined.
     */
    public synchronized CachedAd getAdCache(String sceneId, boolean isGet) {
        if (TextUtils.isEmpty(sceneId)) {
            throw new RuntimeException("sceneId can not null");
        }

        CachedAd cacheData = null;
        final Collection<CachedAd> caches = sceneCaches.get(sceneId);
        if (caches != null && caches.size() > 0) {
            final Iterator<CachedAd> iterator = caches.iterator();
            while (iterator.hasNext()) {
                final CachedAd aCacheData = iterator.next();
                if (aCacheData.canUse()) {
                    cacheData = aCacheData;
                    break;
                } else {
                    if (shouldEvict(aCacheData, isGet)) {
                        // 标记为已回收(16)
                        updateState(16, aCacheData);
                        // Removing through the iterator lets the loop go on over the TreeSet
                        // without a ConcurrentModificationException.
                        iterator.remove();
                    } else {
                        // 快速复用统计：缓存复用间隔<2秒
                        if (isGet && aCacheData.isRecentlyUsed()) {
                            AdStats.reportEvent("cache_reused_fast",
                                    aCacheData.getSceneId(), aCacheData.getAdSource(), aCacheData.getAdId());
                        }
                    }
                }
            }
        }

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("AdCacheManager", "getAdCache: " + sceneId + " " + cacheData);
        }
        return cacheData;
    }

    public synchronized int getAdCount(String sceneId, int state) {
        // Counts with the same filter as getAdCacheList, so a count also evicts dead entries; that
        // method never returns null.
        final List<CachedAd> list = getAdCacheList(sceneId, state);
        return list == null ? 0 : list.size();
    }

    /**
     * Returns a new list, empty for an unknown scene, of usable entries whose state holds every
     * bit of the mask; entries start with bit 1, so a mask of 1 matches every usable entry. Dead
     * entries are evicted as in getAdCache, but with isGet false, so no use-limit event is
     * reported.
     */
    public synchronized List<CachedAd> getAdCacheList(String sceneId, int state) {
        final List<CachedAd> list = new ArrayList<>();
        final Collection<CachedAd> caches = sceneCaches.get(sceneId);
        if (caches != null && caches.size() > 0) {
            final Iterator<CachedAd> iterator = caches.iterator();
            while (iterator.hasNext()) {
                final CachedAd aCacheData = iterator.next();
                if (aCacheData.canUse()) {
                    if ((aCacheData.state & state) == state) {
                        list.add(aCacheData);
                    }
                } else {
                    if (shouldEvict(aCacheData, false)) {
                        updateState(16, aCacheData);
                        iterator.remove();
                    }
                }
            }
        }
        return list;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs inline when already on the main looper and posts otherwise, so the runnable may run
     * either before or after this call returns.
     */
    public void runOnMainThread(Runnable runnable) {
        final Looper looper = Looper.getMainLooper();
        if (looper == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Removes this exact instance by reference and sets no state bit. It returns false for an
     * unknown scene, an empty pool or an entry that is not in it.
     */
    public synchronized boolean removeAdCache(String sceneId, CachedAd cacheData) {
        final Collection<CachedAd> caches = sceneCaches.get(sceneId);
        boolean remove = false;
        if (caches != null && caches.size() > 0) {
            remove = findSameAd(caches, cacheData, true);
        }

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("AdCacheManager", "removeAdCache: " + cacheData + " " + remove);
        }
        return remove;
    }

    /**
     * Matches on getId, the identity-hash string, across every scene; each match is removed first
     * and then marked recycled (16). An empty id only logs and returns.
     */
    public synchronized void removeAdCacheById(String id) {
        if (TextUtils.isEmpty(id)) {
            AdLogger.log("AdCacheManager", "removeAdCacheById return id=" + id);
            return;
        }
        final Set<String> sceneIds = sceneCaches.keySet();
        for (String sceneId : sceneIds) {
            final Collection<CachedAd> caches = sceneCaches.get(sceneId);
            if (caches != null && caches.size() > 0) {
                final Iterator<CachedAd> iterator = caches.iterator();
                while (iterator.hasNext()) {
                    final CachedAd aCacheData = iterator.next();
                    if (id.equals(aCacheData.getId())) {
                        iterator.remove();
                        updateState(16, aCacheData);
                        if (AdLogger.isDebugEnabled()) {
                            AdLogger.log("AdCacheManager", "removeAdCache: " + sceneId + " " + aCacheData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the last entry in ecpm order, which is the lowest-ranked one, and reports it; e.g.
     * with three entries the loop passes indexes 0 and 1 and removes index 2. An unknown or empty
     * scene is left alone.
     */
    public synchronized void removeLowestAdCache(String sceneId) {
        final Collection<CachedAd> caches = sceneCaches.get(sceneId);
        if (caches != null && caches.size() > 0) {
            boolean remove = false;
            final Iterator<CachedAd> iterator = caches.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                final CachedAd aCacheData = iterator.next();
                if (i == caches.size() - 1) {
                    iterator.remove();
                    remove = true;
                }

                if (remove) {
                    if (AdLogger.isDebugEnabled()) {
                        AdLogger.log("AdCacheManager", "removeMinLowCache: " + sceneId + " " + aCacheData);
                    }
                    AdStats.reportRequestError("cache_remove_min", aCacheData.adRequest, null, null);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Takes the best usable entry and records the use. useCount feeds isExceedUseLimit,
     * lastUseTime feeds isRecentlyUsed, and bit 4 switches canUse to its reuse rules. Returns null
     * with no changes when nothing is usable.
     */
    public synchronized CachedAd useAdCache(String sceneId) {
        CachedAd cacheData = getAdCache(sceneId, true);
        if (cacheData != null) {
            cacheData.useCount++;
            cacheData.lastUseTime = SystemClock.elapsedRealtime();
            // 标记为已使用(4)
            updateState(4, cacheData);
        }

        if (AdLogger.isDebugEnabled()) {
            AdLogger.log("AdCacheManager", "useAdCache: " + sceneId + " " + cacheData);
        }
        return cacheData;
    }

    /**
     * CachedAd.isExpired uses this as a loaded entry's lifetime, counted from addTime, whenever
     * the request's own expiry does not decide.
     */
    public long getExpireTimeMs(int adType) {
        // 默认过期时间：类型2为1740s，其余为3540s
        return adType == 2 ? (1800 - 60) * 1000 : (3600 - 60) * 1000;
    }

    /**
     * CachedAd.isTimedOut uses this for entries not yet loaded: a type 1 placeholder times out
     * after 30,000 ms, any other type after 20,000 ms.
     */
    public long getMinIntervalMs(int adType) {
        return adType == 1 ? 30 * 1000 : 20 * 1000;
    }
}
