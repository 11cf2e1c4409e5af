package com.lanrelor.ngallery.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;

import java.io.File;

/**
 * A collection of static methods for creating/managing/using {@link f_2} and {@link GlideRequests} instances.
 * 使用Glide的辅助类
 */
public final class GlideHelper {
  /**
   * Holds only static methods, so it is never instantiated.
   */
  private GlideHelper() { }

  /**
   * 获取图片缓存目录
   * @param context A context.
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context) {
    // May return null, as the annotation states. Callers must check before using the directory.
    return f_2.a(context);
  }

  /**
   * 获取图片缓存目录
   * @param context A context.
   * @param cacheName A name for the cache subdirectory.
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return f_2.a(context, cacheName);
  }

  /**
   * Returns the {@link f_2} object for the given context.
   *
   * @see #init(Context, g_2)
   * @see #init(f_2)
   *
   * @param context A context.
   */
  @NonNull
  public static f_2 getGlide(@NonNull Context context) { return f_2.b(context); }

  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(f_2 glide) { f_2.a(glide); }

  /**
   * The lint suppression covers calling a member marked as visible for tests. This method, the
   * deprecated init and tearDown all pass their arguments straight through.
   */
  @SuppressLint("VisibleForTests")
  public static void init(@NonNull Context context, @NonNull g_2 builder) { f_2.a(context, builder); }

  @SuppressLint("VisibleForTests")
  public static void tearDown() { f_2.a(); }

  /**
   * @see #with(Activity)
   * @see #with(Fragment)
   * @see #with(android.app.Fragment)
   * @see #with(android.support.v4.app.FragmentActivity)
   * @see #with(View)
   *
   * @param context Any context.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // Each with overload casts the result to GlideRequests. If the returned object is of another
    // class, a ClassCastException is thrown here rather than in the caller.
    return (GlideRequests) f_2.c(context);
  }

  /**
   * @see #with(Context)
   * @see #with(Fragment)
   * @see #with(android.support.v4.app.FragmentActivity)
   * @see #with(android.app.Fragment)
   * @see #with(View)
   *
   * @param activity An activity.
   */
  @NonNull
  public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) f_2.a(activity);
  }

  /**
   * @see #with(Context)
   * @see #with(Activity)
   * @see #with(Fragment)
   * @see #with(android.app.Fragment)
   * @see #with(View)
   *
   * @param activity An activity.
   */
  @NonNull
  public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) f_2.a(activity);
  }

  /**
   * @see #with(Context)
   * @see #with(Activity)
   * @see #with(android.support.v4.app.FragmentActivity)
   * @see #with(android.app.Fragment)
   * @see #with(View)
   */
  @NonNull
  public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) f_2.a(fragment);
  }

  /**
   * @see #with(Context)
   * @see #with(Activity)
   * @see #with(Fragment)
   * @see #with(View)
   */
  @Deprecated
  @NonNull
  public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    // Takes the platform android.app.Fragment, which is deprecated. Callers should prefer the
    // support Fragment overload.
    return (GlideRequests) f_2.a(fragment);
  }

  /**
   * @see #with(Context)
   * @see #with(Activity)
   * @see #with(android.support.v4.app.FragmentActivity)
   * @see #with(android.app.Fragment)
   * @see #with(Fragment)
   */
  @NonNull
  public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) f_2.a(view);
  }
}
