/*
 * Caches ad objects and their listeners in two process-wide static maps keyed by the same string.
 * removeEntry drops both entries for a key together. ConcurrentHashMap rejects null keys and
 * values, so putting null throws NullPointerException.
 */
package com.seltatra.ads.commons2.b;

import com.seltatra.ads.commons2.common.AdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 缓存广告对象及其回调
 */
public class AdRegistry {

    private static Map objectCache = new ConcurrentHashMap();
    private static Map listenerCache = new ConcurrentHashMap();

    public static void removeEntry(String key) {
        objectCache.remove(key);
        listenerCache.remove(key);
    }

    public static Object getObject(String key) {
        return objectCache.get(key);
    }

    public static void putObject(String key, Object value) {
        objectCache.put(key, value);
    }

    public static AdListener getListener(String key) {
        return (AdListener) listenerCache.get(key);
    }

    public static void putListener(String key, AdListener value) {
        listenerCache.put(key, value);
    }
}
