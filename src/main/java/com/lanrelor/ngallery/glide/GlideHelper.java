package com.lanrelor.ngallery.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * A collection of static methods for creating/managing/using {@link Glide} and {@link GlideRequests} instances.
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
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * 获取图片缓存目录
   * @param context A context.
   * @param cacheName A name for the cache subdirectory.
   */
  @Nullable
  public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * Returns the {@link Glide} object for the given context.
   *
   * @see #init(Context, GlideBuilder)
   * @see #init(Glide)
   *
   * @param context A context.
   */
  @NonNull
  public static Glide getGlide(@NonNull Context context) { return Glide.get(context); }

  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) { Glide.init(glide); }

  /**
   * The lint suppression covers calling a member marked as visible for tests. This method, the
   * deprecated init and tearDown all pass their arguments straight through.
   */
  @SuppressLint("VisibleForTests")
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) { Glide.init(context, builder); }

  @SuppressLint("VisibleForTests")
  public static void tearDown() { Glide.tearDown(); }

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
    return (GlideRequests) Glide.with(context);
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
    return (GlideRequests) Glide.with(activity);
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
    return (GlideRequests) Glide.with(activity);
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
    return (GlideRequests) Glide.with(fragment);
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
    return (GlideRequests) Glide.with(fragment);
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
    return (GlideRequests) Glide.with(view);
  }
}
