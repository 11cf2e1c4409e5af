/*
 * Stands in for a real AdListener until one is available. Each event method either forwards
 * straight to the attached listener or, while none is attached, appends a BufferedEvent to
 * pendingEvents. setListener attaches the listener and replays the queue in arrival order, so a
 * caller that attaches late still sees every buffered event in sequence. AdLoaderBase.loadDefault
 * creates one as the load target, and a later AdLoaderBase.load call passes its listener to
 * setListener.
 */
package com.seltatra.ads.commons2.c;

import java.util.ArrayList;
import java.util.List;

import com.seltatra.ads.commons2.common.AdListener;

/**
 * 包装 adlistener，记录下面提到的几种回调历史，并在设置真正的 adlistener 时按照顺序回调
 * <p>
 * onAdClosed，onAdLoaded,onAdLoadFailed,onAdLoadCanceled,onAdOpened,adClicked
 * </p>
 */
public class BufferedAdListener implements AdListener {

    private static final String EVENT_AD_CLOSED = "onAdClosed";
    private static final String EVENT_AD_LOADED = "onAdLoaded";
    private static final String EVENT_AD_LOAD_FAILED = "onAdLoadFailed";
    private static final String EVENT_AD_LOAD_CANCELED = "onAdLoadCanceled";
    private static final String EVENT_AD_OPENED = "onAdOpened";
    private static final String EVENT_AD_CLICKED = "adClicked";


    /**
     * Impression events are buffered under this name, and setListener switches on the same
     * constant to replay them.
     */
    private static final String EVENT_AD_IMPRESSION = "adImporession";

    private AdListener listener; // 真实的liistener
    /**
     * Raw list of BufferedEvent entries that is only appended to and never cleared, so a second
     * setListener call replays the same events again.
     */
    private List pendingEvents = new ArrayList<>();

    @Override
    public void onAdClosed() {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_CLOSED));
        } else {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdLoaded(Object ad) {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_LOADED, ad));
        } else {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdLoadFailed(Object code) {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_LOAD_FAILED, code));
        } else {
            listener.onAdLoadFailed(code);
        }
    }

    @Override
    public void onAdLoadCanceled() {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_LOAD_CANCELED));
        } else {
            listener.onAdLoadCanceled();
        }
    }

    @Override
    public void onAdOpened() {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_OPENED));
        } else {
            listener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_CLICKED));
        } else {
            listener.onAdClicked();
        }
    }


    @Override
    public void onError(Object object) {

    }

    @Override
    public void onAdImpression() {
        if (listener == null) {
            pendingEvents.add(new BufferedEvent(EVENT_AD_IMPRESSION));
        } else {
            listener.onAdImpression();
        }
    }

    /**
     * 设置监听器后，按照缓存的顺序回调函数
     */
    public void setListener(AdListener listener) {
        // The listener is set before the replay loop. Events fired on this object during the
        // replay therefore go straight to it instead of into the list being iterated.
        this.listener = listener;
        for (BufferedEvent event : (List<BufferedEvent>) pendingEvents) {
            switch (event.name) {
                case EVENT_AD_CLOSED:
                    listener.onAdClosed();
                    break;
                case EVENT_AD_LOADED:
                    // Loaded and failed events were recorded with exactly one argument, so args[0]
                    // is the ad or the failure code that was passed in.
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
