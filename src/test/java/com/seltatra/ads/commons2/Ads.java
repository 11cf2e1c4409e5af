/*
 * Shared test helpers for the ad tests. configs writes into the RemoteConfigManager singleton that
 * AdConfigs reads, and idle runs the main looper, where the loaders deliver their callbacks in
 * these tests. ImportAd is an interstitial placement whose networks and frequency rule come from
 * that config, and Events records each callback in order.
 */
package com.seltatra.ads.commons2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.d.InterstitialAd;
import com.seltatra.remoteconfig.RemoteConfigManager;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: the remote config, the main looper, an app's placement and a listener that logs. */
public class Ads {
    /**
     * Full class names that the loader tests put in their queues, as AdConfigs produces them.
     */
    public static final String ADMOB = "com.seltatra.ads.admob2.AdAdmobInterstitial";
    public static final String FB = "com.seltatra.ads.facebook.AdFacebookInterstitial";

    /** Sets "ad_configs" as the server would; single quotes stand for double ones. */
    public static void configs(String json) {
        // Lets tests write JSON in Java strings without escaping: each single quote becomes a
        // double quote.
        RemoteConfigManager.getInstance().getConfigs().put(AdConfigs.CONFIGS_KEY, json.replace('\'', '"'));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's import placement: networks and rule from the remote config. */
    public static class ImportAd extends InterstitialAd {
        @Override
        public ArrayList getAdNetworks() {
            // A new AdConfigs on each call, so the placement always reads the current config; null
            // is the default when the placement has no entry.
            return new AdConfigs().getAdList(AdConfigs.IMPORT_APP_INTERSTITIAL_AD_CONFIG, null);
        }

        @Override
        public String getFrequencyRule() {
            return new AdConfigs().getFrequency(AdConfigs.IMPORT_APP_INTERSTITIAL_AD_CONFIG);
        }
    }

    public static class Events implements AdListener {
        public final List<String> log = new ArrayList<>();
        /**
         * The last ad delivered to onAdLoaded, kept so a test can show it.
         */
        public Object ad;

        @Override
        public void onAdLoaded(Object ad) {
            this.ad = ad;
            // An Ad is logged by the simple class name of the network object it wraps, for example
            // "loaded AdFacebookInterstitial"; anything else is logged as it is.
            log.add("loaded " + (ad instanceof Ad ? ((Ad) ad).getAdObject().getClass().getSimpleName() : ad));
        }

        @Override
        public void onAdLoadFailed(Object code) {
            log.add("failed " + code);
        }

        @Override
        public void onError(Object error) {
            log.add("error");
        }

        @Override
        public void onAdOpened() {
            log.add("opened");
        }

        @Override
        public void onAdImpression() {
            log.add("impression");
        }

        @Override
        public void onAdClosed() {
            log.add("closed");
        }
    }
}
