package com.bumptech.glide.request;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stands in for Glide's RequestOptions (shortened to g): the options a load carries, as one map of named values
 * (transformations kept under the class they transform). Locked options (k) refuse changes; auto-cloning ones (w)
 * make each change on a copy, so a shared instance stays as it is.
 */
public class g implements Cloneable {
    private HashMap<Object, Object> o = new HashMap<>();
    private boolean locked, autoClone;

    /** The value set under key, or null. */
    public Object get(Object key) {
        return o.get(key);
    }

    private g edit(Consumer<Map<Object, Object>> change) {
        if (autoClone) return g().edit(change);
        if (locked) throw new IllegalStateException("You cannot modify locked RequestOptions, consider clone()");
        change.accept(o);
        return this;
    }

    private g put(Object key, Object value) {
        return edit(m -> m.put(key, value));
    }

    private g noTransform() {
        return edit(m -> m.keySet().removeIf(k -> k instanceof Class));
    }

    public g a(Resources.Theme theme) { return put("theme", theme); }
    public g a(g other) { return edit(m -> m.putAll(other.o)); }
    public g a(Class type, i transform) { return put(type, transform); }
    public g b(Class type, i transform) { return put(type, transform); }

    @SuppressWarnings("unchecked")
    public g a(i[] all) {
        return put(Bitmap.class, (i<Bitmap>) (x, r, w, ht) -> {
            for (i<Bitmap> t : all) r = t.a(x, r, w, ht);
            return r;
        });
    }

    public g b(i transform) { return put(Bitmap.class, transform); }
    public g c(i transform) { return put(Bitmap.class, transform); }
    public g b(float sizeMultiplier) { return put("sizeMultiplier", sizeMultiplier); }
    public g b(int width, int height) { return put("override", new Point(width, height)); }
    public g b(long frameTimeMicros) { return put("frame", frameTimeMicros); }
    public g b(Bitmap.CompressFormat format) { return put("compressFormat", format); }
    public g b(Priority priority) { return put("priority", priority); }
    public g b(DecodeFormat format) { return put("decodeFormat", format); }
    public g b(c signature) { return put("signature", signature); }
    public g b(e option, Object value) { return put(option, value); }
    public g b(h strategy) { return put("diskCacheStrategy", strategy); }
    public g b(DownsampleStrategy strategy) { return put("downsample", strategy); }
    public g b(Class decodeType) { return put("decodeType", decodeType); }
    public g b(boolean onlyRetrieveFromCache) { return put("onlyRetrieveFromCache", onlyRetrieveFromCache); }
    public g c(boolean useAnimationPool) { return put("useAnimationPool", useAnimationPool); }
    public g d(boolean useUnlimitedPool) { return put("useUnlimitedPool", useUnlimitedPool); }
    public g e(boolean skipMemoryCache) { return put("skipMemoryCache", skipMemoryCache); }
    public g c(Drawable placeholder) { return put("placeholder", placeholder); }
    public g f(int placeholderId) { return put("placeholder", placeholderId); }
    public g d(Drawable fallback) { return put("fallback", fallback); }
    public g g(int fallbackId) { return put("fallback", fallbackId); }
    public g e(Drawable error) { return put("error", error); }
    public g h(int errorId) { return put("error", errorId); }
    public g i(int timeoutMs) { return put("timeout", timeoutMs); }
    public g j(int quality) { return put("quality", quality); }
    public g k(int retries) { return put("retry", retries); }
    public g l() { return put("dontAnimate", true); }
    public g o() { return put("dontAnimate", true); }
    public g m() { return noTransform(); }
    public g p() { return noTransform(); }
    public g q() { return noTransform(); }
    public g s() { return noTransform(); }
    public g n() { return put("skipMemoryCache", true); }
    public g r() { return this; }
    public g v() { return this; }
    public g u() { return put("override", null); }

    public g t() {
        return edit(m -> {
            m.put("skipMemoryCache", true);
            m.put("diskCacheStrategy", h.NONE);
        });
    }

    /** lock */
    public g k() {
        locked = true;
        return this;
    }

    /** autoClone: locked, and each change goes to a copy. */
    public g w() {
        locked = autoClone = true;
        return this;
    }

    /** clone: an unlocked copy. */
    public g g() {
        try {
            g r = (g) super.clone();
            r.o = new HashMap<>(o);
            r.locked = r.autoClone = false;
            return r;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
