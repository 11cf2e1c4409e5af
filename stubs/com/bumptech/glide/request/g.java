package com.bumptech.glide.request;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
 * make each change on a copy, so a shared instance stays as it is. The crop calls set a downsample strategy and a
 * bitmap transform, as Glide's do; options that don't transform clear the transforms of those they are applied to.
 */
public class g implements Cloneable {
    private static final String DONT_TRANSFORM = "dontTransform";

    /** Scaled to cover w x h, the middle kept. */
    private static final i<Bitmap> CENTER_CROP = (x, r, w, h) -> {
        float scale = Math.max((float) w / r.getWidth(), (float) h / r.getHeight());
        Bitmap scaled = scale(r, scale);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
    };
    /** Scaled to fit inside w x h. */
    private static final i<Bitmap> FIT_CENTER = (x, r, w, h) -> scale(r, Math.min((float) w / r.getWidth(), (float) h / r.getHeight()));
    /** As it is when it fits inside w x h, else fitted. */
    private static final i<Bitmap> CENTER_INSIDE = (x, r, w, h) -> r.getWidth() <= w && r.getHeight() <= h ? r : FIT_CENTER.a(x, r, w, h);
    /** The centred circle of the square of the smaller side, cropped as CENTER_CROP; outside it transparent. */
    private static final i<Bitmap> CIRCLE_CROP = (x, r, w, h) -> {
        int d = Math.min(w, h);
        Bitmap square = CENTER_CROP.a(x, r, d, d).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[d * d];
        square.getPixels(pixels, 0, d, 0, 0, d, d);
        float c = (d - 1) / 2f, radius = d / 2f;
        for (int k = 0; k < pixels.length; k++) {
            float dx = k % d - c, dy = k / d - c;
            if (dx * dx + dy * dy > radius * radius) pixels[k] = Color.TRANSPARENT;
        }
        square.setPixels(pixels, 0, d, 0, 0, d, d);
        return square;
    };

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

    /** A transform (kept under a Class) lifts an earlier "don't transform". */
    private g put(Object key, Object value) {
        return edit(m -> {
            if (key instanceof Class) m.remove(DONT_TRANSFORM);
            m.put(key, value);
        });
    }

    /** Drops the transforms, and those of any options these are applied to. */
    private g noTransform() {
        return edit(m -> {
            m.keySet().removeIf(k -> k instanceof Class);
            m.put(DONT_TRANSFORM, true);
        });
    }

    private g transform(DownsampleStrategy strategy, i<Bitmap> transform) {
        return put("downsample", strategy).put(Bitmap.class, transform);
    }

    public g centerCrop() { return transform(DownsampleStrategy.CENTER_OUTSIDE, CENTER_CROP); }
    public g optionalCenterCrop() { return centerCrop(); }
    public g fitCenter() { return transform(DownsampleStrategy.FIT_CENTER, FIT_CENTER); }
    public g optionalFitCenter() { return fitCenter(); }
    public g centerInside() { return transform(DownsampleStrategy.CENTER_INSIDE, CENTER_INSIDE); }
    public g optionalCenterInside() { return centerInside(); }
    public g circleCrop() { return transform(DownsampleStrategy.CENTER_INSIDE, CIRCLE_CROP); }
    public g optionalCircleCrop() { return circleCrop(); }
    public g dontAnimate(boolean dontAnimate) { return put("dontAnimate", dontAnimate ? Boolean.TRUE : null); }

    public g a(Resources.Theme theme) { return put("theme", theme); }

    public g a(g other) {
        return edit(m -> {
            if (other.o.containsKey(DONT_TRANSFORM)) m.keySet().removeIf(k -> k instanceof Class);
            m.putAll(other.o);
        });
    }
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

    /** The bitmap scaled by a factor, at least 1x1. */
    public static Bitmap scale(Bitmap r, float scale) {
        return Bitmap.createScaledBitmap(r, Math.max(1, Math.round(r.getWidth() * scale)), Math.max(1, Math.round(r.getHeight() * scale)), true);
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
