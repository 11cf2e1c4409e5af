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
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} subclass whose option methods return this type.
 * Glide中用于配置图片的相关属性
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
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
   * The overrides below only route superclass methods to the named setters. Each
   * setter must call super, not this. Calling the override again would recurse until the stack
   * overflows.
   */
  @NonNull
  @Override
  public RequestOptions theme(@Nullable Resources.Theme theme) {
    return setTheme(theme);
  }

  @NonNull
  @Override
  public RequestOptions apply(
      @NonNull RequestOptions other) {
    return applyOptions(other);
  }

  @NonNull
  @Override
  public RequestOptions optionalTransform(
      @NonNull Class classType,
      @NonNull Transformation transform) {
    // A raw Class and transformation are handed to a generic setter. Nothing checks at compile
    // time that the transformation fits the class.
    return setTypedTransform(classType, transform);
  }

  @NonNull
  @Override
  public RequestOptions transforms(
      @NonNull Transformation[] transforms) {
    // A raw array enters the Bitmap-typed varargs setter by unchecked conversion. An empty array
    // is passed on as it is.
    return setTransformations(transforms);
  }

  @NonNull
  @Override
  public RequestOptions sizeMultiplier(float sizeMultiplier) {
    return setSizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @Override
  public RequestOptions override(int width, int height) {
    return setOverrideSize(width, height);
  }

  @NonNull
  @Override
  public RequestOptions frame(long frameTimeMicros) {
    return setFrameTime(frameTimeMicros);
  }

  @NonNull
  @Override
  public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
    return setCompressFormat(compressFormat);
  }

  @NonNull
  @Override
  public RequestOptions priority(@NonNull Priority priority) {
    return setPriority(priority);
  }

  @NonNull
  @Override
  public RequestOptions format(@NonNull DecodeFormat decodeFormat) {
    return setDecodeFormat(decodeFormat);
  }

  @NonNull
  @Override
  public RequestOptions signature(
      @NonNull Key key) {
    return setSignature(key);
  }

  @NonNull
  @Override
  public RequestOptions set(@NonNull Option option,
      @NonNull Object value) {
    // The option key is raw here, so any Object is accepted as the value without a type check.
    return setOption(option, value);
  }

  @NonNull
  @Override
  public RequestOptions diskCacheStrategy(
      @NonNull DiskCacheStrategy diskCacheStrategy) {
    return setDiskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @Override
  public RequestOptions transform(
      @NonNull Transformation transformation) {
    return setTransformation(transformation);
  }

  @NonNull
  @Override
  public RequestOptions downsample(
      @NonNull DownsampleStrategy downsampleStrategy) {
    return setDownsample(downsampleStrategy);
  }

  @NonNull
  @Override
  public RequestOptions decode(@NonNull Class decodeType) {
    return setDecodeType(decodeType);
  }

  @NonNull
  @Override
  public RequestOptions transform(
      @NonNull Class classType,
      @NonNull Transformation transform) {
    return setTypedTransformOption(classType, transform);
  }

  @NonNull
  @Override
  public RequestOptions useUnlimitedSourceGeneratorsPool(boolean onlyRetrieveFromCache) {
    return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @NonNull
  @Override
  public RequestOptions placeholder(@Nullable Drawable drawable) {
    return setPlaceholder(drawable);
  }

  @NonNull
  @Override
  public RequestOptions optionalTransform(
      @NonNull Transformation transformation) {
    return setDiskCacheTransform(transformation);
  }

  @NonNull
  @Override
  public RequestOptions useAnimationPool(boolean useAnimationPool) {
    return setUseAnimationPool(useAnimationPool);
  }

  @NonNull
  @Override
  public RequestOptions fallback(@Nullable Drawable drawable) {
    return setFallback(drawable);
  }

  @NonNull
  @Override
  public RequestOptions onlyRetrieveFromCache(boolean useUnlimitedSourcePool) {
    return setUseUnlimitedPool(useUnlimitedSourcePool);
  }

  @NonNull
  @Override
  public RequestOptions error(@Nullable Drawable drawable) {
    return setErrorDrawable(drawable);
  }

  @NonNull
  @Override
  public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return setSkipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @Override
  public RequestOptions placeholder(
      @DrawableRes int placeHolderResource) {
    return setPlaceholderRes(placeHolderResource);
  }

  @Override
  public RequestOptions clone() {
    // copyOptions calls super.clone(), so this override is not entered a second time.
    return copyOptions();
  }

  @NonNull
  @Override
  public RequestOptions fallback(
      @DrawableRes int fallbackResource) {
    return setFallbackRes(fallbackResource);
  }

  @NonNull
  @Override
  public RequestOptions error(
      @DrawableRes int errorResource) {
    return setErrorRes(errorResource);
  }

  @NonNull
  @Override
  public RequestOptions override(int timeout) {
    return setTimeout(timeout);
  }

  @NonNull
  @Override
  public RequestOptions encodeQuality(
      @IntRange(from = 0, to = 100) int value) {
    return setQuality(value);
  }

  @NonNull
  @Override
  public RequestOptions disallowHardwareConfig() {
    return lockOptions();
  }

  @NonNull
  @Override
  public RequestOptions timeout(int value) {
    return setRetry(value);
  }

  @NonNull
  @Override
  public RequestOptions optionalCenterCrop() {
    return setNoAnimation();
  }

  @NonNull
  @Override
  public RequestOptions centerCrop() {
    return setNoTransform();
  }

  @NonNull
  @Override
  public RequestOptions optionalFitCenter() {
    return setSkipMemoryCacheOption();
  }

  @NonNull
  @Override
  public RequestOptions fitCenter() {
    return setDontAnimate();
  }

  @NonNull
  @Override
  public RequestOptions optionalCenterInside() {
    return setDontTransform();
  }

  @NonNull
  @Override
  public RequestOptions centerInside() {
    return setDontTransformBitmap();
  }

  @NonNull
  @Override
  public RequestOptions optionalCircleCrop() {
    return setNoOp();
  }

  @NonNull
  @Override
  public RequestOptions circleCrop() {
    return setNoOpTransform();
  }

  @NonNull
  @Override
  public RequestOptions dontTransform() {
    return setNoCache();
  }

  @NonNull
  @Override
  public RequestOptions dontAnimate() {
    return setNoSize();
  }

  @NonNull
  @Override
  public RequestOptions lock() {
    return setNoOpOption();
  }

  @NonNull
  @Override
  public RequestOptions autoClone() {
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
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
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
  public static GlideOptions signatureOf(@NonNull Key key) {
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
  public static GlideOptions diskCacheTransformOf(@NonNull Transformation<Bitmap> transformation) {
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
  public static <T> GlideOptions optionOf(@NonNull Option<T> key, @NonNull T value) {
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
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  public final GlideOptions setOnlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  public final GlideOptions setUseAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  @NonNull
  public final GlideOptions setUseUnlimitedPool(boolean flag) {
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  @NonNull
  public final GlideOptions setDiskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @NonNull
  public final GlideOptions setPriority(@NonNull Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @NonNull
  public final GlideOptions setPlaceholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @NonNull
  public final GlideOptions setPlaceholderRes(@DrawableRes int placeHolderResource) {
    return (GlideOptions) super.placeholder(placeHolderResource);
  }

  @NonNull
  public final GlideOptions setFallback(@Nullable Drawable drawable) {
    return (GlideOptions) super.fallback(drawable);
  }

  @NonNull
  public final GlideOptions setFallbackRes(@DrawableRes int fallbackResource) {
    return (GlideOptions) super.fallback(fallbackResource);
  }

  @NonNull
  public final GlideOptions setErrorDrawable(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @NonNull
  public final GlideOptions setErrorRes(@DrawableRes int errorResource) {
    return (GlideOptions) super.error(errorResource);
  }

  @NonNull
  public final GlideOptions setTheme(@Nullable Resources.Theme theme) {
    return (GlideOptions) super.theme(theme);
  }

  @NonNull
  public final GlideOptions setSkipMemoryCache(boolean skipMemoryCache) {
    return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  public final GlideOptions setOverrideSize(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @NonNull
  public final GlideOptions setTimeout(int timeout) {
    return (GlideOptions) super.override(timeout);
  }

  @NonNull
  public final GlideOptions setSignature(@NonNull Key signature) {
    return (GlideOptions) super.signature(signature);
  }

  public final GlideOptions copyOptions() {
    return (GlideOptions) super.clone();
  }

  @NonNull
  public final <T> GlideOptions setOption(@NonNull Option<T> key, @NonNull T value) {
    // The type parameter ties the value to the key's type, so a mismatched value fails to compile.
    // Raw types, as in the set(Option, Object) override, bypass this check.
    return (GlideOptions) super.set(key, value);
  }

  @NonNull
  public final GlideOptions setDecodeType(@NonNull Class<?> decodeType) {
    return (GlideOptions) super.decode(decodeType);
  }

  @NonNull
  public final GlideOptions setCompressFormat(@NonNull Bitmap.CompressFormat format) {
    // setCompressFormat and setDecodeFormat both call super.encodeFormat(format). The static type of format
    // decides which overload runs.
    return (GlideOptions) super.encodeFormat(format);
  }

  /**
   * The 0 to 100 range is a lint check on callers only. This method does no range check of its
   * own.
   */
  @NonNull
  public final GlideOptions setQuality(@IntRange(from = 0, to = 100) int value) {
    return (GlideOptions) super.encodeQuality(value);
  }

  @NonNull
  public final GlideOptions setFrameTime(long value) {
    return (GlideOptions) super.frame(value);
  }

  @NonNull
  public final GlideOptions setDecodeFormat(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @NonNull
  public final GlideOptions lockOptions() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  /**
   * Whether animated images show their first frame only: the option dontAnimate() sets to true.
   */
  @NonNull
  public GlideOptions dontAnimate(boolean dontAnimate) {
    return setOption(GifOptions.DISABLE_ANIMATION, dontAnimate);
  }

  @NonNull
  public final GlideOptions setDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.downsample(downsampleStrategy);
  }

  @NonNull
  public final GlideOptions setRetry(int value) {
    return (GlideOptions) super.timeout(value);
  }

  @NonNull
  public final GlideOptions setNoAnimation() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  public final GlideOptions setNoTransform() {
    return (GlideOptions) super.centerCrop();
  }

  @NonNull
  public final GlideOptions setSkipMemoryCacheOption() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  public final GlideOptions setDontAnimate() {
    return (GlideOptions) super.fitCenter();
  }

  @NonNull
  public final GlideOptions setDontTransform() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  public final GlideOptions setDontTransformBitmap() {
    return (GlideOptions) super.centerInside();
  }

  @NonNull
  public final GlideOptions setNoOp() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @NonNull
  public final GlideOptions setNoOpTransform() {
    return (GlideOptions) super.circleCrop();
  }

  @NonNull
  public final GlideOptions setTransformation(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @SafeVarargs
  @NonNull
  public final GlideOptions setTransformations(
      @NonNull Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  @NonNull
  public final GlideOptions setDiskCacheTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @NonNull
  public final <T> GlideOptions setTypedTransform(@NonNull Class<T> resourceClass,
      @NonNull Transformation<T> adapter) {
    return (GlideOptions) super.optionalTransform(resourceClass, adapter);
  }

  @NonNull
  public final <T> GlideOptions setTypedTransformOption(@NonNull Class<T> classType,
      @NonNull Transformation<T> transform) {
    return (GlideOptions) super.transform(classType, transform);
  }

  @NonNull
  public final GlideOptions setNoCache() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  public final GlideOptions setNoSize() {
    return (GlideOptions) super.dontAnimate();
  }

  @NonNull
  public final GlideOptions applyOptions(
      @NonNull RequestOptions other) {
    return (GlideOptions) super.apply(other);
  }

  @NonNull
  public final GlideOptions setNoOpOption() {
    return (GlideOptions) super.lock();
  }

  @NonNull
  public final GlideOptions setNoOpLock() {
    return (GlideOptions) super.autoClone();
  }
}
