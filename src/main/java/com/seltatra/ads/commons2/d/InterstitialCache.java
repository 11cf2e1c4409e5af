/*
 * Serves both as the load listener for an interstitial and as its cache. onAdLoaded stores the ad
 * with its load time, and isCacheValid reports whether that ad is younger than CACHE_DURATION.
 * onAdOpened, onAdImpression and onAdClosed clear the ad, so a shown ad is not reused. Events that
 * arrive with no listener are queued and replayed in order by setListener, and onAdLoaded is
 * queued every time, so a listener attached later still hears of the load. onError is forwarded
 * only and never queued.
 */
package com.seltatra.ads.commons2.d;

import android.util.Log;

import com.seltatra.ads.commons2.common.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装 adlistener，记录下面提到的几种回调历史，并在设置真正的 adlistener 时按照顺序回调
 * 除了加载前的状态缓存外，还添加了对实际的加载缓存，即可直接使用 {@link #isCacheValid()}查询是否有预加载成功的广告，并可直接展示
 * <p>
 * onAdClosed，onAdLoaded,onAdLoadFailed,onAdLoadCanceled,onAdOpened,adClicked
 * </p>
 */
public class InterstitialCache implements AdListener {

    private static final String EVENT_AD_CLOSED = "onAdClosed";
    private static final String EVENT_AD_LOADED = "onAdLoaded";
    private static final String EVENT_AD_LOAD_FAILED = "onAdLoadFailed";
    private static final String EVENT_AD_LOAD_CANCELED = "onAdLoadCanceled";
    private static final String EVENT_AD_OPENED = "onAdOpened";
    private static final String EVENT_AD_CLICKED = "adClicked";

    @Override
    public void onError(Object object) {
        Log.d(InterstitialAd.TAG, "onError: " + object);
        if (listener != null) {
            listener.onError(object);
        }
    }

    @Override
    public void onAdImpression() {
        Log.d(InterstitialAd.TAG, "onAdImpression");
        // After this, isCacheValid returns false, so showCachedAd cannot show the same ad twice.
        cachedAd = null;
        if (listener == null) {
            pendingEvents.add(new PendingEvent(EVENT_AD_IMPRESSION));
        } else {
            listener.onAdImpression();
        }
    }

    private static final String EVENT_AD_IMPRESSION = "adImporession";

    private AdListener listener; // 真实的liistener
    /**
     * The list only grows. Each setListener call replays the whole list, so a second listener also
     * receives events the first one already saw.
     */
    private List pendingEvents = new ArrayList<>(); // 保存的是对load后的事件
    private Object cachedAd; // 缓存的广告数据
    /**
     * Set together with cachedAd in onAdLoaded, so it is non-null whenever cachedAd is.
     * isCacheValid relies on this when it unboxes the value.
     */
    private Long loadTime; // 广告加载成功的时间

    public Object getCachedAd() {
        return cachedAd;
    }

    public boolean isCacheValid() {

        long currentTime = System.currentTimeMillis();
        // The ternary avoids unboxing a null loadTime before any ad has loaded.
        long expireTime = (cachedAd == null ? 0 : loadTime) + InterstitialAd.CACHE_DURATION;
        Log.d(InterstitialAd.TAG, "currentTime=" + currentTime + "; mReadyAd.second + CACHE_DURATION=" + expireTime);

        // An ad loaded at time T is valid while the current time is before T + 1,800,000 ms, and
        // not at that instant or after.
        return cachedAd != null && loadTime + InterstitialAd.CACHE_DURATION > currentTime;
    }

    @Override
    public void onAdClosed() {
        cachedAd = null;
        Log.d(InterstitialAd.TAG, "onAdClosed");
        if (listener == null) {
            pendingEvents.add(new PendingEvent(EVENT_AD_CLOSED));
        } else {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdLoaded(Object ad) {
        Log.d(InterstitialAd.TAG, "onAdLoaded");
        cachedAd = ad;
        loadTime = System.currentTimeMillis();
        // Queued even when a listener is set, so that a listener attached later to the valid
        // cache also hears of the load.
        pendingEvents.add(new PendingEvent(EVENT_AD_LOADED, ad));
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdLoadFailed(Object code) {
        Log.d(InterstitialAd.TAG, "onAdLoadFailed: " + code);
        if (listener == null) {
            pendingEvents.add(new PendingEvent(EVENT_AD_LOAD_FAILED, code));
        } else {
            listener.onAdLoadFailed(code);
        }
    }

    @Override
    public void onAdLoadCanceled() {
        Log.d(InterstitialAd.TAG, "onAdLoadCanceled");
        if (listener == null) {
            pendingEvents.add(new PendingEvent(EVENT_AD_LOAD_CANCELED));
        } else {
            listener.onAdLoadCanceled();
        }
    }

    @Override
    public void onAdOpened() {
        Log.d(InterstitialAd.TAG, "onAdOpened");
        cachedAd = null;
        if (listener == null) {
            pendingEvents.add(new PendingEvent(EVENT_AD_OPENED));
        } else {
            listener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        Log.d(InterstitialAd.TAG, "onAdClicked");
        if (listener == null) {
            pendingEvents.add(new PendingEvent(EVENT_AD_CLICKED));
        } else {
            listener.onAdClicked();
        }
    }

    /**
     * 设置监听器后，按照缓存的顺序回调函数
     */
    public void setListener(AdListener listener) {
        // The listener is set first, so events raised during the replay are forwarded rather than
        // appended to the list being iterated.
        this.listener = listener;
        for (PendingEvent event : (List<PendingEvent>) pendingEvents) {
            switch (event.name) {
                case EVENT_AD_CLOSED:
                    listener.onAdClosed();
                    break;
                case EVENT_AD_LOADED:
                    // args[0] is the single recorded argument: the ad for a load, the code for a
                    // failure.
                    Object ad = event.args[0];
                    listener.onAdLoaded(ad);
                    break;
                case EVENT_AD_LOAD_FAILED:
                    Object code = event.args[0];
                    listener.onAdLoadFailed(code);
                    break;
                case EVENT_AD_LOAD_CANCELED:
                    listener.onAdLoadCanceled();
                    break;
                case EVENT_AD_OPENED:
                    listener.onAdOpened();
                    break;
                case EVENT_AD_CLICKED:
                    listener.onAdClicked();
                    break;
                case EVENT_AD_IMPRESSION:
                    listener.onAdImpression();
                    break;
                default:
                    break;
            }
        }
    }
}
