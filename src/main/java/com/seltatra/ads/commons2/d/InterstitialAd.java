/*
 * Keeps one preloaded interstitial in an InterstitialCache. prepareCache and preloadAd start loads
 * through AdFrequencyController.loadAd with the cache as listener, hasCachedAd reports whether the
 * loaded ad is still fresh, and showCachedAd shows it. The cached object is the wrapper from
 * loadAd, so showing it updates the frequency records.
 */
package com.seltatra.ads.commons2.d;

import android.util.Log;
import android.util.Pair;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;

/**
 * 全屏广告的基类，包括预加载缓存的一些功能
 */
public abstract class InterstitialAd extends AdFrequencyController {

    protected static final String TAG = "a";
    /**
     * 30 minutes, or 1,800,000 ms. InterstitialCache.isCacheValid measures the ad's age since its
     * load against this value.
     */
    protected static final int CACHE_DURATION = 1000 * 60 * 30; // 插屏有效时间为30分钟
    protected static final int LOAD_CAST_TIME = 1000 * 20; // 粗略估计最长的加载时间

    protected Pair readyAd;
    private InterstitialCache preloadCache; // 预加载广告的缓存


    /**
     * 重新生成缓存
     *
     * @param extra 额外参数
     */
    public void prepareCache(Object extra) {
        preloadCache = new InterstitialCache();
        loadAd(extra, preloadCache);
    }


    /**
     * @param adListener 广告回调，可为 null
     */
    public void preloadAd(AdListener adListener) {
        // 缓存有效则直接使用缓存，否则重新加载
        long currentTime = System.currentTimeMillis();
        long expireTime = (readyAd == null ? 0 : (long) readyAd.second) + CACHE_DURATION + LOAD_CAST_TIME;
        Log.d(TAG, "preload interstitial ad: currentTime=" + currentTime + "; mReadyAd.second + CACHE_DURATION + LOAD_CAST_TIME=" + expireTime);

        // A fresh cache is reused. setListener replays its queued events, including onAdLoaded, to
        // the new listener.
        if (preloadCache != null && preloadCache.isCacheValid()) {
            Log.d(TAG, "have cache");
            if (adListener != null) {
                preloadCache.setListener(adListener); // 设置回调，回放已缓存的事件
            }
            return;
        }


        Log.d(TAG, "do load");
        preloadCache = new InterstitialCache();
        if (adListener != null) {
            // The listener is attached while the new cache has nothing queued, so later events
            // reach it directly.
            preloadCache.setListener(adListener); // 先设置回调，加载后的事件直接回调
        }
        loadAd(null, preloadCache);

    }

    /**
     * 缓存有效时展示当前的缓存广告
     */
    public void showCachedAd() {
        // isCacheValid returning true implies a non-null cached ad, so the cast and the showAd
        // call only happen with a loaded ad.
        if (preloadCache != null && preloadCache.isCacheValid() && !Global.hadRemovedAd(context)) {
            Ad ad = (Ad) preloadCache.getCachedAd();
            ad.showAd(context, null);
        }
    }


    /**
     * 是否有可用的缓存广告
     */
    public boolean hasCachedAd() {
        return preloadCache != null && preloadCache.isCacheValid();
    }
}
