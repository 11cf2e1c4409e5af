/*
 * Plain JUnit test of the static AdRegistry: an object and a listener stored under one key are
 * read back, and a single removeEntry drops both.
 */
package com.seltatra.ads.commons2.b;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.seltatra.ads.commons2.common.AdListener;

import org.junit.Test;

public class AdRegistryTest {
    @Test
    public void objectAndListenerAreKeptByKeyAndRemovedTogether() {
        Object ad = new Object();
        AdListener listener = new AdListener() {};
        // The key is unique to this test because the registry's static state outlives each test.
        AdRegistry.putObject("registry-test", ad);
        AdRegistry.putListener("registry-test", listener);
        assertSame(ad, AdRegistry.getObject("registry-test"));
        assertSame(listener, AdRegistry.getListener("registry-test"));
        AdRegistry.removeEntry("registry-test");
        assertNull(AdRegistry.getObject("registry-test"));
        assertNull(AdRegistry.getListener("registry-test"));
    }
}
