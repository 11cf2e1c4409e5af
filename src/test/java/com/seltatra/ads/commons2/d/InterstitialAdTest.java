/*
 * Tests the import-app interstitial placement from config to show. placement() writes an ad config
 * with one frequency rule, clears saved show history and initializes a fresh ImportAd, and shows()
 * drives repeated load-and-show rounds. The tests cover preloading and the cache's listener
 * replay, the frequency rules, the remove-ads purchase, and the cache's lifetime and use-up
 * events. Events keeps each listener callback as a string in its log, which the assertions compare
 * in order.
 */
package com.seltatra.ads.commons2.d;

import static com.seltatra.ads.commons2.Ads.configs;
import static com.seltatra.ads.commons2.Ads.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltatra.ads.commons2.Ads.Events;
import com.seltatra.ads.commons2.Ads.ImportAd;
import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.billing.PurchaseStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the placement anew with only the given frequency rule in its config, so callers get
     * an initialized ad with an empty show history.
     */
    private ImportAd placement(String rule) {
        configs("{'IMPORT_APP_INTERSTITIAL_AD_CONFIG':{'ads':['facebook->splash_interstitial_ad->x',"
                + "'admob->splash_interstitial_ad->ca-app-pub-1/2'],'frequency':'" + rule + "'}}");
        // Clearing this preferences file drops show times and counts left by an earlier placement,
        // so each rule starts from zero shows; commit() finishes the write before the new ad is
        // made.
        app.getSharedPreferences("ad_preference_name", Context.MODE_PRIVATE).edit().clear().commit();
        ImportAd ad = new ImportAd();
        ad.initialize(app);
        return ad;
    }

    /** Whether each of n loads was let through; each one that was is shown. */
    private List<Boolean> shows(ImportAd ad, int n) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Events events = new Events();
            ad.loadAd(null, events);
            idle();
            // A load counts as let through when its listener received an ad; showing it at once
            // records the show, which is what the next round's frequency check sees.
            shown.add(events.ad != null);
            if (events.ad != null) {
                ((Ad) events.ad).showAd(app, null);
                idle();
            }
        }
        return shown;
    }

    @Test
    public void preloadedAdShowsAndCounts() {
        ImportAd ad = placement("d:1");
        Events events = new Events();
        ad.preloadAd(events);
        idle();
        assertTrue(ad.hasCachedAd());
        // a second listener on the valid cache hears of the load too
        Events second = new Events();
        ad.preloadAd(second);
        ad.showCachedAd();
        idle();
        // The first listener keeps only the load, while the open and impression from showing go to
        // the second one, the listener set last.
        assertEquals(asList("loaded AdAdmobInterstitial"), events.log);
        assertEquals(asList("loaded AdAdmobInterstitial", "opened", "impression"), second.log);
        assertFalse(ad.hasCachedAd());
        // One show so far today, so the daily count taken at the last shown time is 1.
        assertEquals(1, ad.getDailyShowCount(ad.getLastShownTime()));
    }

    @Test
    public void frequencyRules() {
        // With d:2, two shows are let through in a day, so the third of three loads is refused.
        assertEquals(asList(true, true, false), shows(placement("d:2"), 3));
        ImportAd hourly = placement("h:1");
        assertEquals(asList(true, false), shows(hourly, 2));
        // Moving the last shown time 48 hours back puts it outside the hour, so one more show is
        // let through.
        hourly.saveLastShownTime(hourly.getLastShownTime() - Duration.ofHours(48).toMillis());
        assertEquals(asList(true), shows(hourly, 1));
        // With t:3, loads 1, 3 and 6 of six are let through.
        assertEquals(asList(true, false, true, false, false, true), shows(placement("t:3"), 6));
        // An empty rule and malformed ones like these still let the first load through and refuse
        // the second.
        for (String rule : new String[] {"", "d3", "x:1"}) {
            assertEquals(rule, asList(true, false), shows(placement(rule), 2));
        }
    }

    @Test
    public void removedAdsLoadAndShowNothing() {
        ImportAd ad = placement("d:5");
        ad.prepareCache(null);
        idle();
        // The cache is filled before the purchase, so the preload below still reports the cached
        // load, yet showCachedAd opens nothing.
        PurchaseStore.getInstance(app).recordPurchase(Global.SKU_REMOVE_ADS);
        Events events = new Events();
        ad.preloadAd(events);
        ad.showCachedAd();
        idle();
        assertEquals(asList("loaded AdAdmobInterstitial"), events.log);
        assertEquals(asList(false), shows(ad, 1));
        // No show happened, so the last shown time stays at 0.
        assertEquals(0, ad.getLastShownTime());
    }

    @Test
    public void cacheLastsThirtyMinutesAndIsUsedUpByOpenCloseOrImpression() {
        ImportAd ad = placement("");
        ad.prepareCache(null);
        idle();
        Events late = new Events();
        ad.preloadAd(late);
        idle();
        assertEquals(asList("loaded AdAdmobInterstitial"), late.log);
        // At 29 minutes the cache is still valid and at 31 it is not, so its lifetime ends between
        // the two.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(29));
        assertTrue(ad.hasCachedAd());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertFalse(ad.hasCachedAd());

        for (String event : new String[] {"opened", "closed", "impression"}) {
            // Each use-up event is checked on its own new cache, and any one of them invalidates
            // the loaded ad.
            InterstitialCache cache = new InterstitialCache();
            cache.onAdLoaded(event);
            assertTrue(cache.isCacheValid());
            if (event.equals("opened")) cache.onAdOpened();
            if (event.equals("closed")) cache.onAdClosed();
            if (event.equals("impression")) cache.onAdImpression();
            assertFalse(event, cache.isCacheValid());
            Events events = new Events();
            // A listener set after the events gets the whole history replayed in order, with the
            // load first.
            cache.setListener(events);
            assertEquals(asList("loaded " + event, event), events.log);
        }
    }
}
