/*
 * Base for ad placements. show works from a PriorityAdLoader holder and the item list from
 * getAdItems, which subclasses override and which returns null here. show returns at once when no
 * holder is set and clears the holder once it finishes, so each holder serves a single call.
 */
package com.seltatra.ads.commons2;

import android.content.Context;
import android.view.ViewGroup;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.c.PriorityAdLoader;

import java.util.ArrayList;

import unnamed.__;

public class AdBase {

    protected static final String TAG = "ad--" + AdBase.class.getSimpleName();

    /**
     * Consumed by show: it is read once per call and then set to null, so a second show returns
     * immediately.
     */
    private PriorityAdLoader adHolder;
    protected ArrayList getAdItems() {
        return null;
    }

    protected AdBase() {
    }

    public void show(final Context context, final AdListener listener, ViewGroup container) {
        if (null == adHolder) {
            return;
        }
        PriorityAdLoader mAdHolder = adHolder;
        ArrayList adItems = getAdItems();
        // forwards every event to the caller's listener
        new AdListener() {
            @Override
            public void onAdShown(Object o) {
                if (listener != null) {
                    listener.onAdShown(o);
                }
                if (o instanceof Ad) {
                    Ad ad = (Ad) o;
                    Context appContext = context;
                    __.___3();
                }
            }

            @Override
            public void onAdHidden(Object o) {
                if (listener != null) {
                    listener.onAdHidden(o);
                }
            }

            @Override
            public void onAdRequest() {
                if (listener != null) {
                    listener.onAdRequest();
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdImpression(Object o) {

            }
        };
        __.___3();
        // Clearing here makes the null guard at the top of show stop any repeat use of the same
        // holder.
        this.adHolder = null;
    }
}
