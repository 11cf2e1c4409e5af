package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.d.c;
import com.bumptech.glide.request.f;
import com.bumptech.glide.request.g;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stands in for Glide's RequestBuilder (shortened to l): one load of a model, run by into(ImageView) at once on the
 * caller's thread. The platform decodes (BitmapFactory, ContentResolver, Resources, MediaMetadataRetriever for video
 * files); the options size, transform and cache the result and give the placeholder, error and fallback drawables.
 */
public class l<T> implements Cloneable, ModelTypes {
    /** DOWNLOAD_ONLY_OPTIONS */
    protected static final g a_4 = new g().b(h.DATA).b(Priority.LOW).e(true).w();

    protected g b;
    private final g def;
    private final f_2 glide;
    private final Class<T> type;
    private final Context context;
    private Object model;
    private boolean modelSet;
    private f<T> listener, thumbListener;
    private l<T> thumb;
    private float thumbSize;
    private n<?, ? super T> transition;
    private DataSource source;

    public l(Class<T> type, l<?> other) {
        glide = other.glide;
        context = other.context;
        def = other.def;
        b = other.b.g();
        model = other.model;
        modelSet = other.modelSet;
        this.type = type;
    }

    public l(f_2 glide, m manager, Class<T> type, Context context) {
        this.glide = glide;
        this.type = type;
        this.context = context;
        def = b = manager.o;
    }

    /** The options to change: a copy while they are still the manager's. */
    protected g a() {
        return b == def ? b.g() : b;
    }

    public l a(g options) {
        b = a().a(options);
        return this;
    }

    public l b(Object model) {
        this.model = model;
        modelSet = true;
        return this;
    }

    public l a(float sizeMultiplier) { thumbSize = sizeMultiplier; return this; }
    public l a(l thumbnail) { thumb = thumbnail; return this; }
    public l b(l thumbnail) { thumb = thumbnail; return this; }
    public l a(n transition) { this.transition = transition; return this; }
    public l a(f listener) { this.listener = listener; return this; }
    public l b(f listener) { thumbListener = listener; return this; }

    /** Each thumbnail gets the next one as its own. */
    public l a(l... thumbnails) {
        l t = null;
        for (int k = thumbnails.length; k-- > 0; ) {
            if (thumbnails[k] != null) t = t == null ? thumbnails[k] : thumbnails[k].a(t);
        }
        return a(t);
    }

    /** clone */
    @SuppressWarnings("unchecked")
    public l b() {
        try {
            l<T> r = (l<T>) super.clone();
            r.b = b.g();
            return r;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** getDownloadOnlyRequest */
    protected l e() {
        return new l<>(File.class, this).a(a_4);
    }

    /** Shows the placeholder, runs the thumbnails, then sets the result or, on failure, the error drawable. */
    public ImageView into(ImageView view) {
        if (!modelSet) throw new IllegalArgumentException("You must call #load() before calling #into()");
        if (type == File.class) throw new IllegalArgumentException("Unhandled class: " + type + ", try .as*(Class)");
        run(view, listener);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void run(ImageView view, f<T> to) {
        Object placeholder = b.get("placeholder");
        view.setImageDrawable(drawable(placeholder));
        l<T> t = thumb;
        if (t == null && thumbSize > 0) {
            t = (l<T>) b();
            t.thumbSize = 0;
            t.b = t.b.b(thumbSize);
        }
        if (t != null) t.run(view, thumbListener);
        Bitmap bitmap;
        try {
            bitmap = load();
        } catch (Exception e) {
            Log.w("Glide", "Load failed for " + model, e);
            if (to != null && to.a(e, model)) return;
            Object fallback = b.get("fallback"), error = b.get("error");
            view.setImageDrawable(drawable(model == null && fallback != null ? fallback : error != null ? error : placeholder));
            return;
        }
        Drawable d = type == c.class ? new c(context.getResources(), bitmap) : new BitmapDrawable(context.getResources(), bitmap);
        T result = (T) (type == Bitmap.class ? bitmap : d);
        i own = type == Bitmap.class ? null : (i) b.get(type);
        if (own != null) result = (T) (d = (Drawable) own.a(context, d, bitmap.getWidth(), bitmap.getHeight()));
        if (to != null && to.a(result, model, source)) return;
        if (transition != null && b.get("dontAnimate") == null && source != DataSource.MEMORY_CACHE) {
            Drawable shown = view.getDrawable();
            TransitionDrawable fade = new TransitionDrawable(new Drawable[] {shown == null ? new ColorDrawable(0) : shown, d});
            fade.setCrossFadeEnabled(true);
            fade.startTransition(transition.a);
            d = fade;
        }
        view.setImageDrawable(d);
    }

    /** From the memory cache, else decoded (tried again up to the retry count) and cached. */
    private Bitmap load() throws IOException {
        if (model == null) throw new IllegalArgumentException("Received null model");
        String key = model + " " + type.getName() + " " + b.get("override") + b.get("sizeMultiplier") + b.get("downsample")
                + b.get("signature") + b.get(Bitmap.class) + b.get("decodeFormat") + b.get("frame");
        boolean skip = Boolean.TRUE.equals(b.get("skipMemoryCache"));
        Bitmap bitmap = skip ? null : glide.p.get(key);
        source = DataSource.MEMORY_CACHE;
        if (bitmap != null) return bitmap;
        if (Boolean.TRUE.equals(b.get("onlyRetrieveFromCache"))) throw new IOException("Not in the memory cache: " + model);
        source = String.valueOf(model).startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
        Integer retries = (Integer) b.get("retry");
        for (int k = 0; bitmap == null; k++) {
            try {
                bitmap = size(decode());
            } catch (IOException e) {
                if (retries == null || k >= retries) throw e;
            }
        }
        if (!skip) glide.p.put(key, bitmap);
        return bitmap;
    }

    private Bitmap decode() throws IOException {
        Object m = model instanceof String ? ((String) model).contains("://") ? Uri.parse((String) model) : new File((String) model) : model;
        if (m instanceof Uri && String.valueOf(((Uri) m).getScheme()).startsWith("http")) m = new URL(m.toString());
        if (m instanceof Integer) m = drawable(m);
        if (m instanceof Bitmap) return (Bitmap) m;
        if (m instanceof BitmapDrawable) return ((BitmapDrawable) m).getBitmap();
        if (m instanceof Drawable) {
            Drawable d = (Drawable) m;
            Bitmap r = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, r.getWidth(), r.getHeight());
            d.draw(new Canvas(r));
            return r;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (b.get("decodeFormat") == DecodeFormat.PREFER_RGB_565) options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap r;
        try (InputStream in = open(m)) {
            r = BitmapFactory.decodeStream(in, null, options);
        }
        if (r == null && m instanceof File) {
            try (MediaMetadataRetriever video = new MediaMetadataRetriever()) {
                video.setDataSource(((File) m).getPath());
                Long frame = (Long) b.get("frame");
                r = frame == null ? video.getFrameAtTime() : video.getFrameAtTime(frame);
            }
        }
        if (r == null) throw new IOException("Cannot decode " + model);
        return r;
    }

    private InputStream open(Object m) throws IOException {
        if (m instanceof File) return new FileInputStream((File) m);
        if (m instanceof Uri) return context.getContentResolver().openInputStream((Uri) m);
        if (m instanceof byte[]) return new ByteArrayInputStream((byte[]) m);
        if (!(m instanceof URL)) throw new IOException("No decoder for " + m.getClass());
        URLConnection connection = ((URL) m).openConnection();
        Integer timeout = (Integer) b.get("timeout");
        connection.setConnectTimeout(timeout == null ? 2500 : timeout);
        connection.setReadTimeout(timeout == null ? 2500 : timeout);
        return connection.getInputStream();
    }

    /** Scaled for the override size (else the image's own) times the size multiplier, then transformed. */
    @SuppressWarnings("unchecked")
    private Bitmap size(Bitmap bitmap) {
        Point size = (Point) b.get("override");
        Float multiplier = (Float) b.get("sizeMultiplier");
        DownsampleStrategy strategy = (DownsampleStrategy) b.get("downsample");
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float k = multiplier == null ? 1 : multiplier, tw = (size == null ? w : size.x) * k, th = (size == null ? h : size.y) * k;
        float scale = (strategy == null ? DownsampleStrategy.DEFAULT : strategy).a(w, h, tw, th);
        bitmap = g.scale(bitmap, scale);
        i<Bitmap> transform = (i<Bitmap>) b.get(Bitmap.class);
        return transform == null ? bitmap : transform.a(context, bitmap, Math.round(tw), Math.round(th));
    }

    private Drawable drawable(Object x) {
        return x instanceof Integer ? context.getResources().getDrawable((Integer) x, (Resources.Theme) b.get("theme")) : (Drawable) x;
    }
}
