/*
 * Tests PriorityAdLoader, which tries a queue of (ad class name, unit id) pairs in order until one
 * loads. load runs one queue with an Events listener and returns its log after the main looper has
 * run. The loader keeps the network that served last and the day it did so in the
 * used_network_record preferences, and a new day's queue starts after that network.
 * BufferedAdListener holds events that arrive before a listener is set.
 */
package com.seltatra.ads.commons2.c;

import static com.seltatra.ads.commons2.Ads.ADMOB;
import static com.seltatra.ads.commons2.Ads.FB;
import static com.seltatra.ads.commons2.Ads.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.seltatra.ads.commons2.Ads.Events;
import com.seltatra.ads.commons2.common.Ad;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class PriorityAdLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences the loader writes, so a test can seed yesterday's record and read back
     * today's.
     */
    private final SharedPreferences record = app.getSharedPreferences("used_network_record", Context.MODE_PRIVATE);

    private List<String> load(List queue) {
        Events events = new Events();
        new PriorityAdLoader().load(app, null, queue, events);
        idle();
        return events.log;
    }

    @Test
    public void firstNetworkThatLoadsWins() {
        // The admob entry with a bad id fails, facebook loads, and the last entry is never tried.
        assertEquals(asList("loaded AdFacebookInterstitial"),
                load(asList(new Pair(ADMOB, "bad"), new Pair(FB, "1_2"), new Pair(ADMOB, "ca-app-pub-1/2"))));
    }

    @Test
    public void listenerHearsWhenAllHaveFailed() {
        // When every network fails the listener hears one onAdLoadFailed, not one per network.
        assertEquals(asList("failed 1"), load(asList(new Pair(FB, "bad"), new Pair(ADMOB, "bad"))));
        // an error from the last network ends in onAdClosed
        assertEquals(asList("closed"), load(asList(new Pair(ADMOB, "bad"), new Pair(FB, "bad"))));
        // An empty queue and a queue whose only class cannot be found both report code 0.
        assertEquals(asList("failed 0"), load(Collections.emptyList()));
        assertEquals(asList("failed 0"), load(asList(new Pair("com.seltatra.ads.None", "1"))));
        // a network whose class is missing is skipped
        assertEquals(asList("loaded AdFacebookInterstitial"), load(asList(new Pair("com.seltatra.ads.None", "1"), new Pair(FB, "1_2"))));
    }

    @Test
    public void newDayStartsAfterYesterdaysNetwork() {
        List queue = asList(new Pair(FB, "1_2"), new Pair(ADMOB, "ca-app-pub-1/2"));
        // Facebook served on a past day, so today's load starts after it, and admob serves; the
        // record then names admob and today's date.
        record.edit().putString("latest_name", FB).putString("latest_used_day", "2000-01-01").commit();
        assertEquals(asList("loaded AdAdmobInterstitial"), load(queue));
        assertEquals(ADMOB, record.getString("latest_name", null));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(ShadowSystem.currentTimeMillis())), record.getString("latest_used_day", null));
        // later the same day the queue starts at its head
        assertEquals(asList("loaded AdFacebookInterstitial"), load(queue));
    }

    @Test
    public void eventsBeforeListenerAreReplayedInOrder() {
        PriorityAdLoader loader = new PriorityAdLoader();
        List queue = asList(new Pair(ADMOB, "ca-app-pub-1/2"));
        // Loads with no listener, so the events are kept until one is set.
        loader.loadDefault(app, null, queue);
        idle();
        Events events = new Events();
        loader.load(app, null, queue, events);
        // The buffered load is replayed as soon as the listener is given, before any looper run.
        assertEquals(asList("loaded AdAdmobInterstitial"), events.log);
        ((Ad) events.ad).showAd(app, null);
        idle();
        assertEquals(asList("loaded AdAdmobInterstitial", "opened", "impression"), events.log);

        BufferedAdListener buffered = new BufferedAdListener();
        // Events given before setListener are replayed to the new listener in the order they
        // arrived.
        buffered.onAdLoadFailed(3);
        buffered.onAdImpression();
        buffered.onAdClosed();
        events = new Events();
        buffered.setListener(events);
        assertEquals(asList("failed 3", "impression", "closed"), events.log);
    }
}
