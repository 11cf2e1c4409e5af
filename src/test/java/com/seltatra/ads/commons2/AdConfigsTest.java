/*
 * Tests how AdConfigs reads the remote "ad_configs" JSON, which Ads.configs places in
 * RemoteConfigManager: the ad list per placement, the frequency rule, and integer settings with
 * their defaults.
 */
package com.seltatra.ads.commons2;

import static com.seltatra.ads.commons2.Ads.configs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Pair;

import com.seltatra.remoteconfig.RemoteConfigManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigsTest {
    private final AdConfigs adConfigs = new AdConfigs();
    private final ArrayList def = new ArrayList();

    @Test
    public void adListGivesClassAndUnitIdDroppingUnknownOnes() {
        // Only entries of the form network->type->unit id with a known network, a known type and a
        // non-empty id are kept; the yahoo and inmobi entries, the empty id and the four-part
        // entry are all dropped.
        configs("{'P':{'ads':['admob->banner_ad->u1','yahoo->banner_ad->u2','inmobi->banner_ad->u3',"
                + "'admob->banner_ad->','a->b->c->d','facebook->splash_interstitial_ad->1_2']}}");
        assertEquals(asList(new Pair("com.seltatra.ads.admob2.AdAdmobBanner", "u1"), new Pair(Ads.FB, "1_2")),
                adConfigs.getAdList("P", def));
    }

    @Test
    public void missingOrBadConfigGivesDefaults() {
        configs("{'P':{'ads':[],'frequency':'d:3'},'Q':{}}");
        // An empty ads list gives a new empty list, while a placement without ads, or with no
        // entry at all, gets the caller's default object itself.
        assertEquals(new ArrayList(), adConfigs.getAdList("P", def));
        assertSame(def, adConfigs.getAdList("Q", def));
        assertSame(def, adConfigs.getAdList("R", def));
        assertEquals("d:3", adConfigs.getFrequency("P"));
        assertEquals("", adConfigs.getFrequency("Q"));
        assertEquals("", adConfigs.getFrequency("R"));
        // JSON that cannot be parsed gives the same defaults as a missing entry.
        configs("{'P':");
        assertSame(def, adConfigs.getAdList("P", def));
        assertEquals("", adConfigs.getFrequency("P"));

        RemoteConfigManager.Configs remote = RemoteConfigManager.getInstance().getConfigs();
        remote.put("n", "3");
        assertEquals(3, adConfigs.getIntConfig("n", 7));
        remote.put("n", "3.0");
        // Only whole-number strings parse; "3.0" and an absent key both give the default, 7.
        assertEquals(7, adConfigs.getIntConfig("n", 7));
        assertEquals(7, adConfigs.getIntConfig("absent", 7));
    }
}
