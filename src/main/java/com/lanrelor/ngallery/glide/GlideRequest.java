package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.f_2;
import com.bumptech.glide.l;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.m;
import com.bumptech.glide.n;

import java.io.File;
import java.net.URL;

/**
 * Request builder whose option setters are applied through {@link GlideOptions}.
 *
 * @param <TranscodeType> type of the loaded resource
 */
public class GlideRequest<TranscodeType> extends com.bumptech.glide.l implements Cloneable {

    /**
     * Builds a request of another transcode type from an existing builder. asFile uses this form
     * to turn the current request into a File request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull com.bumptech.glide.l<?> other) {
        super(transcodeClass, other);
    }

    /**
     * GlideRequests.as creates requests through this constructor and passes itself as the m
     * argument.
     */
    GlideRequest(@NonNull f_2 glide, @NonNull m requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The File request starts as a copy of this request and then has a_4 applied through
     * applyOptions, so the result is a GlideRequest<File> rather than a plain base builder.
     */
    @NonNull
    protected GlideRequest<File> asFile() {
        return new GlideRequest<>(File.class, this).applyOptions(a_4);
    }

    /**
     * Delegates to copy(), so clone() and b() give the same kind of object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * The overrides below map the single-letter signatures of the base class onto the named
     * methods of this class. Each named method reaches the base class through an explicit super
     * call, so none of these pairs calls itself back.
     */
    @Override
    @NonNull
    public l a(float multiplier) {
        return thumbnailMultiplier(multiplier);
    }

    @Override
    @NonNull
    public l a(@Nullable l thumbnail) {
        return thumbnail(thumbnail);
    }

    @Override
    @NonNull
    public l a(@NonNull n transitionOptions) {
        return transitionOptions(transitionOptions);
    }

    /**
     * The a and b forms that take a listener lead to different methods: a goes to listener, and b
     * goes to thumbnailListener. Keep the pairing exactly as it is.
     */
    @Override
    @NonNull
    public l a(@Nullable com.bumptech.glide.request.f listener) {
        return listener(listener);
    }

    @Override
    @NonNull
    public l a(@NonNull com.bumptech.glide.request.g options) {
        return applyOptions(options);
    }

    @Override
    @NonNull
    public l a(@Nullable l[] thumbnails) {
        return thumbnails(thumbnails);
    }

    /**
     * The Object-returning a overloads and the l-returning b overloads that take the same argument
     * type forward to the same load method, so both paths yield the same request.
     */
    @Override
    @NonNull
    public Object a(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    public Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    public Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    public Object a(@Nullable File file) {
        return loadFile(file);
    }

    /**
     * The argument carries both DrawableRes and RawRes, so either kind of resource id is accepted.
     * Null is allowed here.
     */
    @Override
    @NonNull
    public Object a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    public Object a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @NonNull
    public Object a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    public Object a(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    public Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Returns copy(), which calls super.b(). If copy() called b() without super, the two methods
     * would call each other until the stack overflows.
     */
    @Override
    public l b() {
        return copy();
    }

    @Override
    @NonNull
    public l b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    public l b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    public l b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    /**
     * The b form that takes a builder maps to thumbnailRequest, while the a form maps to
     * thumbnail. The two are not interchangeable.
     */
    @Override
    @NonNull
    public l b(@Nullable l thumbnailRequest) {
        return thumbnailRequest(thumbnailRequest);
    }

    @Override
    @NonNull
    public l b(@Nullable com.bumptech.glide.request.f listener) {
        return thumbnailListener(listener);
    }

    @Override
    @NonNull
    public l b(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    public l b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    public l b(@Nullable Object model) {
        return load(model);
    }

    @Override
    @NonNull
    public l b(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    public l b(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    public l b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Overrides the base hook so that File requests are built by asFile and carry a_4.
     */
    @Override
    @NonNull
    protected l e() {
        return asFile();
    }

    /**
     * All option setters below follow one pattern. When a() already returns a GlideOptions, the
     * setter is called on it directly. Otherwise b is first copied into a new GlideOptions through
     * applyOptions, so that the GlideOptions setter is available. In both branches the setter's
     * result is assigned back to b. This makes the change take effect whether the setter changes
     * its receiver or returns another instance. Each setter returns this for chaining.
     */
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setSizeMultiplier(sizeMultiplier);

        } else {
            b = new GlideOptions().applyOptions(b).setSizeMultiplier(sizeMultiplier);

        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setUseAnimationPool(useAnimationPool);
        } else {
            b = new GlideOptions().applyOptions(b).setUseAnimationPool(useAnimationPool);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setSkipMemoryCache(skipMemoryCache);
        } else {
            b = new GlideOptions().applyOptions(b).setSkipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setOnlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            b = new GlideOptions().applyOptions(b).setOnlyRetrieveFromCache(onlyRetrieveFromCache);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.h strategy) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDiskCacheStrategy(strategy);
        } else {
            b = new GlideOptions().applyOptions(b).setDiskCacheStrategy(strategy);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setPriority(priority);
        } else {
            b = new GlideOptions().applyOptions(b).setPriority(priority);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setPlaceholder(drawable);
        } else {
            b = new GlideOptions().applyOptions(b).setPlaceholder(drawable);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholderResId(@DrawableRes int placeholderResId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setPlaceholderRes(placeholderResId);
        } else {
            b = new GlideOptions().applyOptions(b).setPlaceholderRes(placeholderResId);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setFallback(drawable);
        } else {
            b = new GlideOptions().applyOptions(b).setFallback(drawable);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> fallbackResId(@DrawableRes int fallbackResId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setFallbackRes(fallbackResId);
        } else {
            b = new GlideOptions().applyOptions(b).setFallbackRes(fallbackResId);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setErrorDrawable(drawable);
        } else {
            b = new GlideOptions().applyOptions(b).setErrorDrawable(drawable);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> errorResId(@DrawableRes int errorResId) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setErrorRes(errorResId);
        } else {
            b = new GlideOptions().applyOptions(b).setErrorRes(errorResId);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setTheme(theme);
        } else {
            b = new GlideOptions().applyOptions(b).setTheme(theme);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> dontAnimate(boolean dontAnimate) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).dontAnimate(dontAnimate);
        } else {
            b = new GlideOptions().applyOptions(b).dontAnimate(dontAnimate);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setOverrideSize(width, height);
        } else {
            b = new GlideOptions().applyOptions(b).setOverrideSize(width, height);
        }
        return this;
    }

    /**
     * Passes a single value to the one-argument override. This differs from override(width,
     * height) above, which passes two.
     */
    @NonNull
    public GlideRequest<TranscodeType> overrideSize(int overrideSize) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setOverrideSize(overrideSize, overrideSize);
        } else {
            b = new GlideOptions().applyOptions(b).setOverrideSize(overrideSize, overrideSize);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.c signature) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setSignature(signature);
        } else {
            b = new GlideOptions().applyOptions(b).setSignature(signature);
        }
        return this;
    }

    @NonNull
    public <T> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.e<T> option, @NonNull T value) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setOption(option, value);
        } else {
            b = new GlideOptions().applyOptions(b).setOption(option, value);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> decodeType(@NonNull Class<?> decodeType) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDecodeType(decodeType);
        } else {
            b = new GlideOptions().applyOptions(b).setDecodeType(decodeType);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setCompressFormat(format);
        } else {
            b = new GlideOptions().applyOptions(b).setCompressFormat(format);
        }
        return this;
    }

    /**
     * The 0 to 100 range is only an annotation. This method passes any int on to encodeQuality
     * without checking it.
     */
    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int encodeQuality) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setQuality(encodeQuality);
        } else {
            b = new GlideOptions().applyOptions(b).setQuality(encodeQuality);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setFrameTime(frameTimeMicros);
        } else {
            b = new GlideOptions().applyOptions(b).setFrameTime(frameTimeMicros);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDecodeFormat(decodeFormat);
        } else {
            b = new GlideOptions().applyOptions(b).setDecodeFormat(decodeFormat);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDontTransform();
        } else {
            b = new GlideOptions().applyOptions(b).setDontTransform();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDownsample(strategy);
        } else {
            b = new GlideOptions().applyOptions(b).setDownsample(strategy);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> timeout(int timeoutMs) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setTimeout(timeoutMs);
        } else {
            b = new GlideOptions().applyOptions(b).setTimeout(timeoutMs);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).centerCrop();
        } else {
            b = new GlideOptions().applyOptions(b).centerCrop();
        }
        return this;

    }

    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).fitCenter();
        } else {
            b = new GlideOptions().applyOptions(b).fitCenter();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).centerInside();
        } else {
            b = new GlideOptions().applyOptions(b).centerInside();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).circleCrop();
        } else {
            b = new GlideOptions().applyOptions(b).circleCrop();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalCenterCrop();
        } else {
            b = new GlideOptions().applyOptions(b).optionalCenterCrop();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalCenterInside();
        } else {
            b = new GlideOptions().applyOptions(b).optionalCenterInside();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalFitCenter();
        } else {
            b = new GlideOptions().applyOptions(b).optionalFitCenter();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).optionalCircleCrop();
        } else {
            b = new GlideOptions().applyOptions(b).optionalCircleCrop();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.i<Bitmap> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setTransformation(transformation);
        } else {
            b = new GlideOptions().applyOptions(b).setTransformation(transformation);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<TranscodeType> transformArray(
            @NonNull com.bumptech.glide.load.i<Bitmap>... transformations) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setTransformations(transformations);
        } else {
            b = new GlideOptions().applyOptions(b).setTransformations(transformations);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalTransform(@NonNull com.bumptech.glide.load.i<Bitmap> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDiskCacheTransform(transformation);
        } else {
            b = new GlideOptions().applyOptions(b).setDiskCacheTransform(transformation);
        }
        return this;
    }

    @NonNull
    public <T> GlideRequest<TranscodeType> transformClass(@NonNull Class<T> tClass, @NonNull com.bumptech.glide.load.i<T> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setTypedTransform(tClass, transformation);
        } else {
            b = new GlideOptions().applyOptions(b).setTypedTransform(tClass, transformation);
        }
        return this;
    }

    @NonNull
    public <T> GlideRequest<TranscodeType> optionalTransformClass(@NonNull Class<T> tClass, @NonNull com.bumptech.glide.load.i<T> transformation) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setTypedTransformOption(tClass, transformation);
        } else {
            b = new GlideOptions().applyOptions(b).setTypedTransformOption(tClass, transformation);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> noAnimation() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setNoAnimation();
        } else {
            b = new GlideOptions().applyOptions(b).setNoAnimation();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> noTransformation() {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions) a()).setDontTransformBitmap();
        } else {
            b = new GlideOptions().applyOptions(b).setDontTransformBitmap();
        }
        return this;
    }

    /**
     * Every named wrapper from here on casts the result of its super call back to
     * GlideRequest<TranscodeType>. If the base method returned any other builder type, the cast
     * would throw ClassCastException. The type argument is erased, so a mismatched TranscodeType
     * would only show up where the result is used.
     */
    @NonNull
    public GlideRequest<TranscodeType> applyOptions(@NonNull com.bumptech.glide.request.g o) {
        return (GlideRequest<TranscodeType>) super.a(o);
    }

    @NonNull
    public GlideRequest<TranscodeType> transitionOptions(@NonNull n<?, ? super TranscodeType> _transitionOptions) {
        return (GlideRequest<TranscodeType>) super.a(_transitionOptions);
    }

    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable com.bumptech.glide.request.f<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.a(listener);
    }

    @NonNull
    public GlideRequest<TranscodeType> thumbnailListener(@Nullable com.bumptech.glide.request.f<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.b(listener);
    }

    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable com.bumptech.glide.l<TranscodeType> thumbnail) {
        return (GlideRequest<TranscodeType>) super.a(thumbnail);
    }

    @NonNull
    public GlideRequest<TranscodeType> thumbnailRequest(@Nullable com.bumptech.glide.l<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.b(thumbnailRequest);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    @NonNull
    public final GlideRequest<TranscodeType> thumbnails(@Nullable com.bumptech.glide.l<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>) super.a(thumbnails);
    }

    @NonNull
    public GlideRequest<TranscodeType> thumbnailMultiplier(float multiplier) {
        return (GlideRequest<TranscodeType>) super.a(multiplier);
    }

    /**
     * This load method and the ones after it forward to super.b. The b overrides above forward
     * back to these methods, so dropping super here would recurse without end.
     */
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.b(bitmap);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.b(drawable);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.b(string);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.b(uri);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.b(file);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadResource(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    @Deprecated
    public GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.b(url);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    /**
     * Called by both clone() and b(). It has to use super.b(), because b() in this class forwards
     * back to copy().
     */
    public GlideRequest<TranscodeType> copy() {
        return  (GlideRequest<TranscodeType>) super.b();
    }
}
