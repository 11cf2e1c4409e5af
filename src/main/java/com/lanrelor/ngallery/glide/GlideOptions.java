/*
 * Lets callers build Glide RequestOptions in chains that keep the GlideOptions type. Every
 * superclass option method is overridden to call a final set-style method, and that method calls
 * the superclass version through super and casts the result, so calls through a RequestOptions
 * reference and direct calls reach the same code. Static ...Of factories each start from a new
 * instance and apply one setter, while six presets are built once, switched to auto-clone and
 * cached in static fields. The casts rely on the superclass returning either this object or a copy
 * made by clone, whose runtime class stays GlideOptions.
 */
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
   * These shared instances are built on first use by fitCenterTransform, centerInsideTransform,
   * centerCropTransform, circleCropTransform, noTransformation and noAnimation. After that the same
   * object is returned to every caller, so code holding one must not change it. The null checks are
   * not guarded by a lock.
   */
  private static GlideOptions fitCenterOptions;
  private static GlideOptions centerInsideOptions;
  private static GlideOptions centerCropOptions;
  private static GlideOptions circleCropOptions;
  private static GlideOptions noTransformationOptions;
  private static GlideOptions noAnimationOptions;

  /**
   * The overrides below only route superclass methods to the named setters. Each
   * setter must call super, not this. Calling the override again would recurse until the stack
   * overflows.
   */
  @NonNull
  @Override
  public RequestOptions theme(@Nullable Resources.Theme theme) {
    // Dispatch is dynamic, so even when a caller holds only a RequestOptions reference, this
    // override runs and the object returned is a GlideOptions at runtime; only the declared return
    // type is the wider one.
    return setTheme(theme);
  }

  @NonNull
  @Override
  public RequestOptions apply(
      @NonNull RequestOptions other) {
    // Returns what applyOptions returns, which is this object or, once auto-clone is on, a changed
    // copy of it.
    return applyOptions(other);
  }

  @NonNull
  @Override
  public RequestOptions optionalTransform(
      @NonNull Class classType,
      @NonNull Transformation transform) {
    // Raw types reach the generic setTypedOptionalTransform unchecked, so nothing here ties the
    // transformation to classType; the typed setter is where the compiler checks that pairing.
    return setTypedOptionalTransform(classType, transform);
  }

  @NonNull
  @Override
  public RequestOptions transforms(
      @NonNull Transformation[] transforms) {
    // The array is handed to the varargs setter as it is, so setTransformations receives the same
    // array object.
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
    // Width and height pass through unchanged; the one-argument override further down uses a
    // single value for both.
    return setOverrideSize(width, height);
  }

  @NonNull
  @Override
  public RequestOptions frame(long frameTimeMicros) {
    // The time is in microseconds into the video, matching frameTimeOf and setFrameTime, which
    // pass a long the same way.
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
    return setTypedTransform(classType, transform);
  }

  @NonNull
  @Override
  public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return setUseUnlimitedSourceGeneratorsPool(flag);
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
    return setOptionalTransform(transformation);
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
  public RequestOptions onlyRetrieveFromCache(boolean flag) {
    return setOnlyRetrieveFromCache(flag);
  }

  @NonNull
  @Override
  public RequestOptions error(@Nullable Drawable drawable) {
    // error has a Drawable and a resource-id overload, routed to setErrorDrawable and setErrorRes;
    // the parameter's static type picks which one the compiler calls.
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
  public RequestOptions override(int size) {
    // A single value stands for a square size, so override(300) asks for the same result as
    // override(300, 300).
    return setOverrideSize(size);
  }

  @NonNull
  @Override
  public RequestOptions encodeQuality(
      @IntRange(from = 0, to = 100) int value) {
    // IntRange is only a lint hint; any int, including one outside 0 to 100, is passed on to
    // setQuality without a check here.
    return setQuality(value);
  }

  @NonNull
  @Override
  public RequestOptions disallowHardwareConfig() {
    return setDisallowHardwareConfig();
  }

  @NonNull
  @Override
  public RequestOptions timeout(int value) {
    return setTimeout(value);
  }

  @NonNull
  @Override
  public RequestOptions optionalCenterCrop() {
    // The optional forms apply the crop only to resource types it can handle and skip the others,
    // while centerCrop below makes it required.
    return setOptionalCenterCrop();
  }

  @NonNull
  @Override
  public RequestOptions centerCrop() {
    return setCenterCrop();
  }

  @NonNull
  @Override
  public RequestOptions optionalFitCenter() {
    return setOptionalFitCenter();
  }

  @NonNull
  @Override
  public RequestOptions fitCenter() {
    return setFitCenter();
  }

  @NonNull
  @Override
  public RequestOptions optionalCenterInside() {
    return setOptionalCenterInside();
  }

  @NonNull
  @Override
  public RequestOptions centerInside() {
    return setCenterInside();
  }

  @NonNull
  @Override
  public RequestOptions optionalCircleCrop() {
    return setOptionalCircleCrop();
  }

  @NonNull
  @Override
  public RequestOptions circleCrop() {
    return setCircleCrop();
  }

  @NonNull
  @Override
  public RequestOptions dontTransform() {
    // dontTransform removes the transformations set so far on this object, which is what the
    // noTransformation preset is built from.
    return setDontTransform();
  }

  @NonNull
  @Override
  public RequestOptions dontAnimate() {
    return setDontAnimate();
  }

  @NonNull
  @Override
  public RequestOptions lock() {
    // Once locked, later setter calls on this object are rejected by the superclass, so lock only
    // options that are finished.
    return lockOptions();
  }

  @NonNull
  @Override
  public RequestOptions autoClone() {
    // After this, each setter works on a clone and returns it, leaving this object as it was; the
    // cached presets depend on that.
    return autoCloneOptions();
  }

  /**
   * 配置图片大小，原始大小的百分比
   */
  @NonNull
  public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
    // Every ...Of factory builds a new instance per call, so its result is not shared and may be
    // changed; for example sizeMultiplierOf(0.5f) loads the image at half the size the target asks
    // for.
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
    // Takes a drawable resource id; placeholderOf takes a Drawable object instead, and both end in
    // the superclass placeholder method through different overloads.
    return new GlideOptions().setPlaceholderRes(resourceId);
  }

  /**
   * 加载错误时的替补图
   */
  @NonNull
  public static GlideOptions errorOf(@Nullable Drawable drawable) {
    return new GlideOptions().setErrorDrawable(drawable);
  }

  /**
   * 加载错误时的替补图
   */
  @NonNull
  public static GlideOptions errorResOf(@DrawableRes int resourceId) {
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
  public static GlideOptions overrideSizeOf(int value) {
    return new GlideOptions().setOverrideSize(value);
  }

  @NonNull
  public static GlideOptions signatureOf(@NonNull Key key) {
    // The key becomes part of the cache key, so changing it makes Glide load again instead of
    // reusing a result cached under the old key.
    return new GlideOptions().setSignature(key);
  }

  @NonNull
  public static GlideOptions timeoutOf(int value) {
    return new GlideOptions().setTimeout(value);
  }

  @NonNull
  public static GlideOptions qualityOf(@IntRange(from = 0, to = 100) int value) {
    return new GlideOptions().setQuality(value);
  }

  @NonNull
  public static GlideOptions fitCenterTransform() {
    // Built once and then shared. The chain ends with autoCloneOptions, as with the other shared
    // instances.
    if (fitCenterOptions == null) {
      fitCenterOptions = new GlideOptions().setFitCenter().autoCloneOptions();
    }

    return fitCenterOptions;
  }

  @NonNull
  public static GlideOptions centerInsideTransform() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new GlideOptions().setCenterInside().autoCloneOptions();
    }

    return centerInsideOptions;
  }

  @NonNull
  public static GlideOptions centerCropTransform() {
    if (centerCropOptions == null) {
      centerCropOptions = new GlideOptions().setCenterCrop().autoCloneOptions();
    }

    return centerCropOptions;
  }

  @NonNull
  public static GlideOptions circleCropTransform() {
    if (circleCropOptions == null) {
      circleCropOptions = new GlideOptions().setCircleCrop().autoCloneOptions();
    }

    return circleCropOptions;
  }

  @NonNull
  public static GlideOptions optionalTransformOf(@NonNull Transformation<Bitmap> transformation) {
    // Built fresh on each call rather than cached, since the transformation comes from the caller.
    return new GlideOptions().setOptionalTransform(transformation);
  }

  @NonNull
  public static GlideOptions noTransformation() {
    if (noTransformationOptions == null) {
      noTransformationOptions = new GlideOptions().setDontTransform().autoCloneOptions();
    }

    return noTransformationOptions;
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
    // For example decodeTypeOf(Bitmap.class) asks Glide to decode the source into a Bitmap.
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

  /**
   * 不显示动画
   */
  @NonNull
  public static GlideOptions noAnimation() {
    if (noAnimationOptions == null) {
      // Chained like the other presets: setDontAnimate first, then autoCloneOptions, so callers
      // that add options get a copy while the cached instance keeps only dontAnimate.
      noAnimationOptions = new GlideOptions().setDontAnimate().autoCloneOptions();
    }

    return noAnimationOptions;
  }

  @NonNull
  public final GlideOptions setSizeMultiplier(float sizeMultiplier) {
    // super skips the sizeMultiplier override above and runs the superclass version directly,
    // which keeps the override and this setter from calling each other; the cast holds because the
    // result is this object or its clone.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  public final GlideOptions setUseUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  public final GlideOptions setUseAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  @NonNull
  public final GlideOptions setOnlyRetrieveFromCache(boolean flag) {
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
    // Int overload of super.placeholder, chosen by the int parameter; setPlaceholder above reaches
    // the Drawable overload.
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
    // A null theme is accepted, as the annotation shows, and is passed on to the superclass as it
    // is.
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
  public final GlideOptions setOverrideSize(int size) {
    return (GlideOptions) super.override(size);
  }

  @NonNull
  public final GlideOptions setSignature(@NonNull Key signature) {
    return (GlideOptions) super.signature(signature);
  }

  public final GlideOptions copyOptions() {
    // super.clone() runs the superclass copy directly, skipping the clone override above; the cast
    // assumes the copy keeps this object's runtime class, GlideOptions.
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
  public final GlideOptions setDisallowHardwareConfig() {
    return (GlideOptions) super.disallowHardwareConfig();
  }

  /**
   * Whether animated images show their first frame only: the option dontAnimate() sets to true.
   */
  @NonNull
  public GlideOptions dontAnimate(boolean dontAnimate) {
    // Not final and not an override of the no-argument dontAnimate: it writes the option through
    // setOption, so dontAnimate(false) sets it back to false, where setDontAnimate can only set it
    // to true.
    return setOption(GifOptions.DISABLE_ANIMATION, dontAnimate);
  }

  @NonNull
  public final GlideOptions setDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.downsample(downsampleStrategy);
  }

  @NonNull
  public final GlideOptions setTimeout(int value) {
    return (GlideOptions) super.timeout(value);
  }

  @NonNull
  public final GlideOptions setOptionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @NonNull
  public final GlideOptions setCenterCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @NonNull
  public final GlideOptions setOptionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @NonNull
  public final GlideOptions setFitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  @NonNull
  public final GlideOptions setOptionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @NonNull
  public final GlideOptions setCenterInside() {
    return (GlideOptions) super.centerInside();
  }

  @NonNull
  public final GlideOptions setOptionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @NonNull
  public final GlideOptions setCircleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  @NonNull
  public final GlideOptions setTransformation(
      @NonNull Transformation<Bitmap> transformation) {
    // Applies to Bitmap resources only, as its parameter type shows; setTypedTransform is the form
    // for other resource classes.
    return (GlideOptions) super.transform(transformation);
  }

  @SafeVarargs
  @NonNull
  public final GlideOptions setTransformations(
      @NonNull Transformation<Bitmap>... transformations) {
    // SafeVarargs is allowed because the method is final; the array is only handed on to
    // super.transforms, not stored or written here.
    return (GlideOptions) super.transforms(transformations);
  }

  @NonNull
  public final GlideOptions setOptionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @NonNull
  public final <T> GlideOptions setTypedOptionalTransform(@NonNull Class<T> resourceClass,
      @NonNull Transformation<T> adapter) {
    // T ties resourceClass and adapter together, so a transformation for one class cannot be
    // paired with another class at compile time.
    return (GlideOptions) super.optionalTransform(resourceClass, adapter);
  }

  @NonNull
  public final <T> GlideOptions setTypedTransform(@NonNull Class<T> classType,
      @NonNull Transformation<T> transform) {
    return (GlideOptions) super.transform(classType, transform);
  }

  @NonNull
  public final GlideOptions setDontTransform() {
    return (GlideOptions) super.dontTransform();
  }

  @NonNull
  public final GlideOptions setDontAnimate() {
    return (GlideOptions) super.dontAnimate();
  }

  @NonNull
  public final GlideOptions applyOptions(
      @NonNull RequestOptions other) {
    // Used by the apply override; only the settings that other has set are copied over, and the
    // rest of this object stays as it is.
    return (GlideOptions) super.apply(other);
  }

  @NonNull
  public final GlideOptions lockOptions() {
    return (GlideOptions) super.lock();
  }

  @NonNull
  public final GlideOptions autoCloneOptions() {
    // Used to finish each cached preset; the return value is the same object with auto-clone
    // switched on.
    return (GlideOptions) super.autoClone();
  }
}
