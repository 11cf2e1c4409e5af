package com.bumptech.glide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.view.View;

import com.bumptech.glide.d.h;
import com.bumptech.glide.request.g;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Glide (shortened to f_2): the app's one instance, its memory cache of decoded bitmaps and the request
 * managers of the application and of each activity and fragment (dropped when their activity is destroyed). As in
 * Glide, an app's generated GeneratedRequestManagerFactory, when there is one, makes the managers.
 */
public class f_2 implements Application.ActivityLifecycleCallbacks {
    /** Makes request managers. */
    public interface RequestManagerFactory {
        m a(f_2 glide, h lifecycle, com.bumptech.glide.d.m tracker, Context context);
    }

    private static f_2 glide;
    final g o = new g();
    final LruCache<String, Bitmap> p = new LruCache<String, Bitmap>(32 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Application app;
    private final Map<Object, m> managers = new HashMap<>();
    private final RequestManagerFactory factory;

    f_2(Context context) {
        app = (Application) context.getApplicationContext();
        RequestManagerFactory f;
        try {
            f = (RequestManagerFactory) Class.forName("com.bumptech.glide.GeneratedRequestManagerFactory").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            f = m::new;
        }
        factory = f;
    }

    /** getPhotoCacheDir */
    public static File a(Context context) {
        return a(context, "image_manager_disk_cache");
    }

    public static File a(Context context, String name) {
        File dir = context.getCacheDir() == null ? null : new File(context.getCacheDir(), name);
        return dir != null && (dir.mkdirs() || dir.isDirectory()) ? dir : null;
    }

    /** get */
    public static synchronized f_2 b(Context context) {
        if (glide == null) set(new g_2().a(context));
        return glide;
    }

    /** init */
    @Deprecated
    public static synchronized void a(f_2 instance) {
        set(instance);
    }

    public static synchronized void a(Context context, g_2 builder) {
        set(builder.a(context));
    }

    /** tearDown */
    public static synchronized void a() {
        set(null);
    }

    private static void set(f_2 instance) {
        if (glide != null) glide.app.unregisterActivityLifecycleCallbacks(glide);
        if ((glide = instance) != null) instance.app.registerActivityLifecycleCallbacks(instance);
    }

    /** with */
    public static m c(Context context) {
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) return a((Activity) c);
        }
        return b(context).get(context.getApplicationContext(), context.getApplicationContext());
    }

    public static m a(Activity activity) { return b(activity).get(activity, activity); }
    public static m a(FragmentActivity activity) { return a((Activity) activity); }
    public static m a(Fragment fragment) { return fragment(fragment, fragment.getActivity()); }
    public static m a(android.app.Fragment fragment) { return fragment(fragment, fragment.getActivity()); }
    public static m a(View view) { return c(view.getContext()); }

    private static m fragment(Object fragment, Activity activity) {
        if (activity == null) throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
        return b(activity).get(fragment, activity);
    }

    private synchronized m get(Object owner, Context context) {
        m r = managers.get(owner);
        if (r == null) managers.put(owner, r = factory.a(this, new h(), new com.bumptech.glide.d.m(), context));
        return r;
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        managers.values().removeIf(r -> r.b == activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
}
