package com.lanrelor.ngallery.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * {@link com.bumptech.glide.request.g} subclass whose option methods return this type.
 * Glide中用于配置图片的相关属性
 */
public final class GlideOptions extends com.bumptech.glide.request.g implements Cloneable {
  /**
   * These shared instances are built on first use by noAnimation, noTransformation,
   * withoutTransform, noTransform, noCache and noSize. After that the same object is returned to
   * every caller, so code holding one must not change it. The null checks are not guarded by a
   * lock.
   */
  private static GlideOptions noAnimationOptions;
  private static GlideOptions noTransformOptions;
  private static GlideOptions withoutTransformOptions;
  private static GlideOptions noOpOptions;
  private static GlideOptions noCacheOptions;
  private static GlideOptions noSizeOptions;

  /**
   * The single-letter overrides below only route superclass methods to the named setters. Each
   * setter must call super, not this. Calling the override again would recurse until the stack
   * overflows.
   */
  @NonNull
  @Override
  public com.bumptech.glide.request.g a(@Nullable Resources.Theme theme) {
    return setTheme(theme);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g a(
      @NonNull com.bumptech.glide.request.g other) {
    return applyOptions(other);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g a(
      @NonNull Class classType,
      @NonNull com.bumptech.glide.load.i transform) {
    // A raw Class and transformation are handed to a generic setter. Nothing checks at compile
    // time that the transformation fits the class.
    return setTypedTransform(classType, transform);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g a(
      @NonNull com.bumptech.glide.load.i[] transforms) {
    // A raw array enters the Bitmap-typed varargs setter by unchecked conversion. An empty array
    // is passed on as it is.
    return setTransformations(transforms);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(float sizeMultiplier) {
    return setSizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(int width, int height) {
    return setOverrideSize(width, height);
  }

  /**
   * An int argument to b picks this long overload over b(float). Both are reachable by widening,
   * and long is the more specific type. So b(5) sets the frame time, not the size multiplier.
   */
  @NonNull
  @Override
  public com.bumptech.glide.request.g b(long frameTimeMicros) {
    return setFrameTime(frameTimeMicros);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(@NonNull Bitmap.CompressFormat compressFormat) {
    return setCompressFormat(compressFormat);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(@NonNull Priority priority) {
    return setPriority(priority);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(@NonNull DecodeFormat decodeFormat) {
    return setDecodeFormat(decodeFormat);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(
      @NonNull com.bumptech.glide.load.c key) {
    return setSignature(key);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(@NonNull com.bumptech.glide.load.e option,
      @NonNull Object value) {
    // The option key is raw here, so any Object is accepted as the value without a type check.
    return setOption(option, value);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(
      @NonNull com.bumptech.glide.load.engine.h diskCacheStrategy) {
    return setDiskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(
      @NonNull com.bumptech.glide.load.i transformation) {
    return setTransformation(transformation);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(
      @NonNull DownsampleStrategy downsampleStrategy) {
    return setDownsample(downsampleStrategy);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(@NonNull Class decodeType) {
    return setDecodeType(decodeType);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(
      @NonNull Class classType,
      @NonNull com.bumptech.glide.load.i transform) {
    return setTypedTransformOption(classType, transform);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g b(boolean onlyRetrieveFromCache) {
    return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g c(@Nullable Drawable drawable) {
    return setPlaceholder(drawable);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g c(
      @NonNull com.bumptech.glide.load.i transformation) {
    return setDiskCacheTransform(transformation);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g c(boolean useAnimationPool) {
    return setUseAnimationPool(useAnimationPool);
  }

  @Override
  public Object clone() {
    // clone returns copyOptions rather than using Object.clone, so it gives the same result as
    // g().
    return copyOptions();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g d(@Nullable Drawable drawable) {
    return setFallback(drawable);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g d(boolean useUnlimitedSourcePool) {
    return setUseUnlimitedPool(useUnlimitedSourcePool);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g e(@Nullable Drawable drawable) {
    return setErrorDrawable(drawable);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g e(boolean skipMemoryCache) {
    return setSkipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g f(
      @DrawableRes int placeHolderResource) {
    return setPlaceholderRes(placeHolderResource);
  }

  @Override
  public com.bumptech.glide.request.g g() {
    // copyOptions calls super.g(), so this override is not entered a second time.
    return copyOptions();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g g(
      @DrawableRes int fallbackResource) {
    return setFallbackRes(fallbackResource);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g h(
      @DrawableRes int errorResource) {
    return setErrorRes(errorResource);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g i(int timeout) {
    return setTimeout(timeout);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g j(
      @IntRange(from = 0, to = 100) int value) {
    return setQuality(value);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g k() {
    return lockOptions();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g k(int value) {
    return setRetry(value);
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g l() {
    return setNoAnimation();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g m() {
    return setNoTransform();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g n() {
    return setSkipMemoryCacheOption();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g o() {
    return setDontAnimate();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g p() {
    return setDontTransform();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g q() {
    return setDontTransformBitmap();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g r() {
    return setNoOp();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g s() {
    return setNoOpTransform();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g t() {
    return setNoCache();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g u() {
    return setNoSize();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g v() {
    return setNoOpOption();
  }

  @NonNull
  @Override
  public com.bumptech.glide.request.g w() {
    return setNoOpLock();
  }

  /**
   * 配置图片大小，原始大小的百分比
   */
  @NonNull
  public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
    // Each ...Of factory starts from a new GlideOptions, so every call returns a separate object
    // the caller may change. The no... methods instead return shared instances.
    return new GlideOptions().setSizeMultiplier(sizeMultiplier);
  }

  /**
   * 配置图片的缓存行为
   */
  @NonNull
  public static GlideOptions diskCacheStrategyOf(@NonNull com.bumptech.glide.load.engine.h strategy) {
    return new GlideOptions().setDiskCacheStrategy(strategy);
  }

  /**
   * 设置图片加载优先级
   */
  @NonNull
  public static GlideOptions priorityOf(@NonNull Priority priority) {
    return new GlideOptions().setPriority(priority);
  }

  /**
   * 占位图
   */
  @NonNull
  public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
    return new GlideOptions().setPlaceholder(drawable);
  }

  /**
   * 占位图资源id
   */
  @NonNull
  public static GlideOptions placeholderResOf(@DrawableRes int resourceId) {
    return new GlideOptions().setPlaceholderRes(resourceId);
  }

  /**
   * 加载错误时的替补图
   */
  @NonNull
  public static GlideOptions fallbackOf(@Nullable Drawable drawable) {
    return new GlideOptions().setErrorDrawable(drawable);
  }

  /**
   * 加载错误时的替补图
   */
  @NonNull
  public static GlideOptions fallbackResOf(@DrawableRes int resourceId) {
    return new GlideOptions().setErrorRes(resourceId);
  }

  /**
   * {@link #setSkipMemoryCache(boolean)}
   */
  @NonNull
  public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return new GlideOptions().setSkipMemoryCache(skipMemoryCache);
  }

  /**
   * 指定图片的实际大小
   */
  @NonNull
  public static GlideOptions overrideSizeOf(int width, int height) {
    return new GlideOptions().setOverrideSize(width, height);
  }


  @NonNull
  public static GlideOptions timeoutOf(int value) {
    return new GlideOptions().setTimeout(value);
  }

  @NonNull
  public static GlideOptions signatureOf(@NonNull com.bumptech.glide.load.c key) {
    return new GlideOptions().setSignature(key);
  }

  @NonNull
  public static GlideOptions retryOf(int value) {
    return new GlideOptions().setRetry(value);
  }

  @NonNull
  public static GlideOptions qualityOf(@IntRange(from = 0, to = 100) int value) {
    return new GlideOptions().setQuality(value);
  }

  /**
   * 不显示动画
   */
  @NonNull
  public static GlideOptions noAnimation() {
    // Built once and then shared. The chain ends with setNoOpLock, as with the other shared
    // instances.
    if (noAnimationOptions == null) {
      noAnimationOptions = new GlideOptions().setDontAnimate().setNoOpLock();
    }

    return noAnimationOptions;
  }

  @NonNull
  public static GlideOptions noTransformation() {
    if (noTransformOptions == null) {
      noTransformOptions = new GlideOptions().setDontTransformBitmap().setNoOpLock();
    }

    return noTransformOptions;
  }

  @NonNull
  public static GlideOptions withoutTransform() {
    if (withoutTransformOptions == null) {
      withoutTransformOptions = new GlideOptions().setNoTransform().setNoOpLock();
    }

    return withoutTransformOptions;
  }

  @NonNull
  public static GlideOptions noTransform() {
    if (noOpOptions == null) {
      // The names are close, but this one uses setNoOpTransform. noTransformation uses
      // setDontTransformBitmap and withoutTransform uses setNoTransform.
      noOpOptions = new GlideOptions().setNoOpTransform().setNoOpLock();
    }

    return noOpOptions;
  }

  @NonNull
  public static GlideOptions diskCacheTransformOf(@NonNull com.bumptech.glide.load.i<Bitmap> transformation) {
    return new GlideOptions().setDiskCacheTransform(transformation);
  }

  @NonNull
  public static GlideOptions noCache() {
    if (noCacheOptions == null) {
      noCacheOptions = new GlideOptions().setNoCache().setNoOpLock();
    }

    return noCacheOptions;
  }

  /**
   * 配置可选参数
   */
  @NonNull
  public static <T> GlideOptions optionOf(@NonNull com.bumptech.glide.load.e<T> key, @NonNull T value) {
    return new GlideOptions().setOption(key, value);
  }

  @NonNull
  public static GlideOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    return new GlideOptions().setDecodeType(resourceClass);
  }

  @NonNull
  public static GlideOptions decodeFormatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().setDecodeFormat(format);
  }

  @NonNull
  public static GlideOptions frameTimeOf(long value) {
    return new GlideOptions().setFrameTime(value);
  }

  @NonNull
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().setDownsample(strategy);
  }

  @NonNull
  public static GlideOptions compressFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().setCompressFormat(format);
  }

  @NonNull
  public static GlideOptions noSize() {
    if (noSizeOptions == null) {
      noSizeOptions = new GlideOptions().setNoSize().setNoOpLock();
    }

    return noSizeOptions;
  }

  @NonNull
  public final GlideOptions setSizeMultiplier(float sizeMultiplier) {
    // Every setter casts the superclass result to GlideOptions. This holds only while the
    // superclass returns this object or one of the same class; otherwise a ClassCastException is
    // thrown.
    return (GlideOptions) super.b(sizeMultiplier);
  }

  @NonNull
  public final GlideOptions setOnlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.b(flag);
  }

  @NonNull
  public final GlideOptions setUseAnimationPool(boolean flag) {
    return (GlideOptions) super.c(flag);
  }

  @NonNull
  public final GlideOptions setUseUnlimitedPool(boolean flag) {
    return (GlideOptions) super.d(flag);
  }

  @NonNull
  public final GlideOptions setDiskCacheStrategy(
      @NonNull com.bumptech.glide.load.engine.h strategy) {
    return (GlideOptions) super.b(strategy);
  }

  @NonNull
  public final GlideOptions setPriority(@NonNull Priority priority) {
    return (GlideOptions) super.b(priority);
  }

  @NonNull
  public final GlideOptions setPlaceholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.c(drawable);
  }

  @NonNull
  public final GlideOptions setPlaceholderRes(@DrawableRes int placeHolderResource) {
    return (GlideOptions) super.f(placeHolderResource);
  }

  @NonNull
  public final GlideOptions setFallback(@Nullable Drawable drawable) {
    return (GlideOptions) super.d(drawable);
  }

  @NonNull
  public final GlideOptions setFallbackRes(@DrawableRes int fallbackResource) {
    return (GlideOptions) super.g(fallbackResource);
  }

  @NonNull
  public final GlideOptions setErrorDrawable(@Nullable Drawable drawable) {
    return (GlideOptions) super.e(drawable);
  }

  @NonNull
  public final GlideOptions setErrorRes(@DrawableRes int errorResource) {
    return (GlideOptions) super.h(errorResource);
  }

  @NonNull
  public final GlideOptions setTheme(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.a(theme);
  }

  @NonNull
  public final GlideOptions setSkipMemoryCache(boolean skipMemoryCache) {
    return (GlideOptions) super.e(skipMemoryCache);
  }

  @NonNull
  public final GlideOptions setOverrideSize(int width, int height) {
    return (GlideOptions) super.b(width, height);
  }

  @NonNull
  public final GlideOptions setTimeout(int timeout) {
    return (GlideOptions) super.i(timeout);
  }

  @NonNull
  public final GlideOptions setSignature(@NonNull com.bumptech.glide.load.c signature) {
    return (GlideOptions) super.b(signature);
  }

  public final GlideOptions copyOptions() {
    return (GlideOptions) super.g();
  }

  @NonNull
  public final <T> GlideOptions setOption(@NonNull com.bumptech.glide.load.e<T> key, @NonNull T value) {
    // The type parameter ties the value to the key's type, so a mismatched value fails to compile.
    // Raw types, as in the b(e, Object) override, bypass this check.
    return (GlideOptions) super.b(key, value);
  }

  @NonNull
  public final GlideOptions setDecodeType(@NonNull Class<?> decodeType) {
    return (GlideOptions) super.b(decodeType);
  }

  @NonNull
  public final GlideOptions setCompressFormat(@NonNull Bitmap.CompressFormat format) {
    // setCompressFormat and setDecodeFormat both call super.b(format). The static type of format
    // decides which overload runs.
    return (GlideOptions) super.b(format);
  }

  /**
   * The 0 to 100 range is a lint check on callers only. This method does no range check of its
   * own.
   */
  @NonNull
  public final GlideOptions setQuality(@IntRange(from = 0, to = 100) int value) {
    return (GlideOptions) super.j(value);
  }

  @NonNull
  public final GlideOptions setFrameTime(long value) {
    return (GlideOptions) super.b(value);
  }

  @NonNull
  public final GlideOptions setDecodeFormat(@NonNull DecodeFormat format) {
    return (GlideOptions) super.b(format);
  }

  @NonNull
  public final GlideOptions lockOptions() {
    return (GlideOptions) super.k();
  }

  @NonNull
  public final GlideOptions setDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.b(downsampleStrategy);
  }

  @NonNull
  public final GlideOptions setRetry(int value) {
    return (GlideOptions) super.k(value);
  }

  @NonNull
  public final GlideOptions setNoAnimation() {
    return (GlideOptions) super.l();
  }

  @NonNull
  public final GlideOptions setNoTransform() {
    return (GlideOptions) super.m();
  }

  @NonNull
  public final GlideOptions setSkipMemoryCacheOption() {
    return (GlideOptions) super.n();
  }

  @NonNull
  public final GlideOptions setDontAnimate() {
    return (GlideOptions) super.o();
  }

  @NonNull
  public final GlideOptions setDontTransform() {
    return (GlideOptions) super.p();
  }

  @NonNull
  public final GlideOptions setDontTransformBitmap() {
    return (GlideOptions) super.q();
  }

  @NonNull
  public final GlideOptions setNoOp() {
    return (GlideOptions) super.r();
  }

  @NonNull
  public final GlideOptions setNoOpTransform() {
    return (GlideOptions) super.s();
  }

  @NonNull
  public final GlideOptions setTransformation(
      @NonNull com.bumptech.glide.load.i<Bitmap> transformation) {
    return (GlideOptions) super.b(transformation);
  }

  @SafeVarargs
  @NonNull
  public final GlideOptions setTransformations(
      @NonNull com.bumptech.glide.load.i<Bitmap>... transformations) {
    return (GlideOptions) super.a(transformations);
  }

  @NonNull
  public final GlideOptions setDiskCacheTransform(
      @NonNull com.bumptech.glide.load.i<Bitmap> transformation) {
    return (GlideOptions) super.c(transformation);
  }

  @NonNull
  public final <T> GlideOptions setTypedTransform(@NonNull Class<T> resourceClass,
      @NonNull com.bumptech.glide.load.i<T> adapter) {
    return (GlideOptions) super.a(resourceClass, adapter);
  }

  @NonNull
  public final <T> GlideOptions setTypedTransformOption(@NonNull Class<T> classType,
      @NonNull com.bumptech.glide.load.i<T> transform) {
    return (GlideOptions) super.b(classType, transform);
  }

  @NonNull
  public final GlideOptions setNoCache() {
    return (GlideOptions) super.t();
  }

  @NonNull
  public final GlideOptions setNoSize() {
    return (GlideOptions) super.u();
  }

  @NonNull
  public final GlideOptions applyOptions(
      @NonNull com.bumptech.glide.request.g other) {
    return (GlideOptions) super.a(other);
  }

  @NonNull
  public final GlideOptions setNoOpOption() {
    return (GlideOptions) super.v();
  }

  @NonNull
  public final GlideOptions setNoOpLock() {
    return (GlideOptions) super.w();
  }
}
