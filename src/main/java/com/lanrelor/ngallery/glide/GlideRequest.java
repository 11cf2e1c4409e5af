/*
 * Wraps the image library's request builder so that every option a caller sets is stored in a
 * GlideOptions instance and every chained call keeps the static type GlideRequest. Requests are
 * created by GlideRequests.as or, for downloads, copied from an existing request by
 * downloadOnlyRequest. The base-class overloads of load, thumbnail, transition and apply forward
 * to uniquely named methods here, and those reach the base class through super, so each call path
 * ends in the library exactly once. The option setters share the inherited requestOptions field:
 * each one reads it, writes a GlideOptions back, and returns this so that calls chain.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request builder whose option setters are applied through {@link GlideOptions}.
 *
 * @param <TranscodeType> type of the loaded resource
 */
public class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * Builds a request of another transcode type from an existing builder. downloadOnlyRequest uses
     * this form to turn the current request into a File request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        // The transcode class given here replaces the one of other; what else is carried over from
        // other is decided by the base constructor.
        super(transcodeClass, other);
    }

    /**
     * GlideRequests.as creates requests through this constructor and passes itself as the
     * RequestManager argument.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // All four arguments go straight to the base builder, and this class declares no fields of
        // its own, so all request state lives in the base class.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The File request starts as a copy of this request and then has DOWNLOAD_ONLY_OPTIONS applied
     * through applyOptions, so the result is a GlideRequest<File> rather than a plain base builder.
     */
    @NonNull
    protected GlideRequest<File> downloadOnlyRequest() {
        // The call chain can return GlideRequest<File> because applyOptions casts the result of
        // super.apply back to the narrower type.
        return new GlideRequest<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * The overrides below map the methods of the base class onto the named methods of this
     * class. Each named method reaches the base class through an explicit super
     * call, so none of these pairs calls itself back.
     */
    @Override
    @NonNull
    public RequestBuilder thumbnail(float multiplier) {
        return thumbnailMultiplier(multiplier);
    }

    @Override
    @NonNull
    public RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        // Routing through transitionOptions means that a caller holding a plain RequestBuilder
        // reference still reaches super.transition once and gets the casted GlideRequest back.
        return transitionOptions(transitionOptions);
    }

    @Override
    @NonNull
    public RequestBuilder apply(@NonNull RequestOptions options) {
        // An external apply call and an internal applyOptions call both end in the same
        // super.apply, so options given either way are handled alike.
        return applyOptions(options);
    }

    @Override
    @NonNull
    public RequestBuilder thumbnail(@Nullable RequestBuilder[] thumbnails) {
        // The array is handed unchanged to the varargs thumbnails method; null is allowed by both
        // annotations and is passed on as is.
        return thumbnails(thumbnails);
    }

    /**
     * Returns copy(), which calls super.clone(). If copy() called clone() without super, the two methods
     * would call each other until the stack overflows.
     */
    @Override
    public RequestBuilder clone() {
        return copy();
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        // Each typed load overload is chosen by the static type of its argument. A call like
        // load((Object) bitmap) takes load(Object) instead, and that goes directly to
        // super.load(Object).
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    public RequestBuilder thumbnail(@Nullable RequestBuilder thumbnailRequest) {
        return thumbnailRequest(thumbnailRequest);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResource(resourceId);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    public RequestBuilder load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable byte[] model) {
        // A byte array goes to loadBytes; null passes through both methods to super.load
        // unchanged.
        return loadBytes(model);
    }

    /**
     * Overrides the base hook so that download-only requests are built by downloadOnlyRequest and
     * carry DOWNLOAD_ONLY_OPTIONS.
     */
    @Override
    @NonNull
    protected RequestBuilder getDownloadOnlyRequest() {
        return downloadOnlyRequest();
    }

    /**
     * All option setters below follow one pattern. When getMutableOptions() already returns a
     * GlideOptions, the setter is called on it directly. Otherwise requestOptions is first copied into
     * a new GlideOptions through applyOptions, so that the GlideOptions setter is available. In both
     * branches the setter's result is assigned back to requestOptions. This makes the change take
     * effect whether the setter changes its receiver or returns another instance. Each setter returns
     * this for chaining.
     */
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Example: when requestOptions is a plain RequestOptions, sizeMultiplier(0.5f) takes the
        // else branch. A new GlideOptions receives the current settings through
        // GlideOptions.applyOptions, then setSizeMultiplier(0.5f) runs. Later setters take the
        // first branch as long as getMutableOptions returns a GlideOptions.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setSizeMultiplier(sizeMultiplier);

        } else {
            // The copy is built from requestOptions rather than from getMutableOptions(), and the
            // field is assigned only after the setter has run, so requestOptions is replaced in a
            // single step.
            requestOptions = new GlideOptions().applyOptions(requestOptions).setSizeMultiplier(sizeMultiplier);

        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setUseAnimationPool(useAnimationPool);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setUseAnimationPool(useAnimationPool);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setSkipMemoryCache(skipMemoryCache);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setSkipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setUseUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setUseUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // This method does no null check of its own, so a null strategy reaches
        // setDiskCacheStrategy as given despite the annotation.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setDiskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDiskCacheStrategy(strategy);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setPriority(priority);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setPriority(priority);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // placeholder and placeholderResId write through different setters, setPlaceholder and
        // setPlaceholderRes; when both are set, GlideOptions decides which one is used.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setPlaceholder(drawable);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setPlaceholder(drawable);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholderResId(@DrawableRes int placeholderResId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setPlaceholderRes(placeholderResId);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setPlaceholderRes(placeholderResId);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // The fallback pair follows the same split as placeholder: a Drawable goes to setFallback
        // and a resource id goes to setFallbackRes.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setFallback(drawable);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setFallback(drawable);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> fallbackResId(@DrawableRes int fallbackResId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setFallbackRes(fallbackResId);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setFallbackRes(fallbackResId);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        // This error overload stores an error drawable in the options. error(RequestBuilder)
        // further down instead hands a whole error request to the base builder.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setErrorDrawable(drawable);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setErrorDrawable(drawable);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> errorResId(@DrawableRes int errorResId) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setErrorRes(errorResId);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setErrorRes(errorResId);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setTheme(theme);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setTheme(theme);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> dontAnimate(boolean dontAnimate) {
        if (getMutableOptions() instanceof GlideOptions) {
            // dontAnimate(boolean) forwards its flag to GlideOptions.dontAnimate, while
            // noAnimation further down calls the argument-free setDontAnimate, so the two reach
            // different GlideOptions methods.
            requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate(dontAnimate);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).dontAnimate(dontAnimate);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // override(width, height) and overrideSize(n) both reach the two-argument setOverrideSize;
        // for example, overrideSize(300) is the same call as override(300, 300).
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setOverrideSize(width, height);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setOverrideSize(width, height);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> overrideSize(int overrideSize) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setOverrideSize(overrideSize, overrideSize);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setOverrideSize(overrideSize, overrideSize);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setSignature(signature);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setSignature(signature);
        }
        return this;
    }

    @NonNull
    public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
        if (getMutableOptions() instanceof GlideOptions) {
            // The shared type parameter T ties value to option at compile time, so an
            // Option<Boolean> accepts only a Boolean; setOption then stores the pair.
            requestOptions = ((GlideOptions) getMutableOptions()).setOption(option, value);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setOption(option, value);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> decodeType(@NonNull Class<?> decodeType) {
        if (getMutableOptions() instanceof GlideOptions) {
            // decodeType accepts any Class<?>, and nothing here ties it to TranscodeType.
            requestOptions = ((GlideOptions) getMutableOptions()).setDecodeType(decodeType);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDecodeType(decodeType);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setCompressFormat(format);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setCompressFormat(format);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int encodeQuality) {
        if (getMutableOptions() instanceof GlideOptions) {
            // @IntRange states 0 to 100 for static checks only. A value outside that range, such
            // as 150, is passed to setQuality as given and is not clamped here.
            requestOptions = ((GlideOptions) getMutableOptions()).setQuality(encodeQuality);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setQuality(encodeQuality);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setFrameTime(frameTimeMicros);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setFrameTime(frameTimeMicros);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat decodeFormat) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setDecodeFormat(decodeFormat);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDecodeFormat(decodeFormat);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        if (getMutableOptions() instanceof GlideOptions) {
            // dontTransform and noTransformation both call setDontTransform, so they have the same
            // effect; change them together.
            requestOptions = ((GlideOptions) getMutableOptions()).setDontTransform();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDontTransform();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setDownsample(strategy);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDownsample(strategy);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> override(int size) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setOverrideSize(size);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setOverrideSize(size);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            // centerCrop, fitCenter, centerInside and circleCrop call the GlideOptions methods of
            // the same names, and the optional forms below call their optional counterparts. How a
            // later transform combines with an earlier one is up to GlideOptions.
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).centerCrop();
        }
        return this;

    }

    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).fitCenter();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).centerInside();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        // Each call stores the result of the matching GlideOptions method, so a second transform
        // call replaces requestOptions again rather than keeping the earlier object.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).circleCrop();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).optionalCenterInside();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).optionalFitCenter();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            // A single Bitmap transformation goes to setTransformation. transformArray passes
            // several to setTransformations, and the typed forms below pair a transformation with
            // a resource class other than Bitmap.
            requestOptions = ((GlideOptions) getMutableOptions()).setTransformation(transformation);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setTransformation(transformation);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public GlideRequest<TranscodeType> transformArray(
            @NonNull Transformation<Bitmap>... transformations) {
        if (getMutableOptions() instanceof GlideOptions) {
            // The varargs arrive as one array and go to setTransformations unchanged; called with
            // no arguments, the array is empty, and GlideOptions decides what an empty set means.
            requestOptions = ((GlideOptions) getMutableOptions()).setTransformations(transformations);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setTransformations(transformations);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setOptionalTransform(transformation);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setOptionalTransform(transformation);
        }
        return this;
    }

    @NonNull
    public <T> GlideRequest<TranscodeType> optionalTransformClass(@NonNull Class<T> tClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            // tClass and transformation share T, so a Transformation<Bitmap> can only be paired
            // with Bitmap.class; setTypedOptionalTransform receives both.
            requestOptions = ((GlideOptions) getMutableOptions()).setTypedOptionalTransform(tClass, transformation);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setTypedOptionalTransform(tClass, transformation);
        }
        return this;
    }

    @NonNull
    public <T> GlideRequest<TranscodeType> transformClass(@NonNull Class<T> tClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideOptions) {
            // This is the non-optional twin of optionalTransformClass and differs only in calling
            // setTypedTransform.
            requestOptions = ((GlideOptions) getMutableOptions()).setTypedTransform(tClass, transformation);
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setTypedTransform(tClass, transformation);
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> noAnimation() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setDontAnimate();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDontAnimate();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> noTransformation() {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).setDontTransform();
        } else {
            requestOptions = new GlideOptions().applyOptions(requestOptions).setDontTransform();
        }
        return this;
    }

    @NonNull
    public GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions o) {
        // Unlike the setters above, applyOptions does not go through GlideOptions. It hands o to
        // the base apply and casts the result, and the cast holds as long as the base apply
        // returns this builder.
        return (GlideRequest<TranscodeType>) super.apply(o);
    }

    @NonNull
    public GlideRequest<TranscodeType> transitionOptions(@NonNull TransitionOptions<?, ? super TranscodeType> _transitionOptions) {
        // The parameter type limits transitions to ones that accept TranscodeType or a supertype:
        // a GlideRequest<Drawable> takes TransitionOptions<?, Drawable> or TransitionOptions<?,
        // Object>.
        return (GlideRequest<TranscodeType>) super.transition(_transitionOptions);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener listener) {
        // listener and addListener both go straight to the base class. These overrides only narrow
        // the return type, so chaining keeps GlideRequest.
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener listener) {
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder errorBuilder) {
        // The error request is stored by the base builder as it is; none of its options pass
        // through GlideOptions here.
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    public GlideRequest<TranscodeType> thumbnailRequest(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // thumbnailRequest accepts only a builder of the same TranscodeType, which is narrower
        // than the raw thumbnail(RequestBuilder) override that forwards here.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    @NonNull
    public final GlideRequest<TranscodeType> thumbnails(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        // @SafeVarargs is allowed only on methods that cannot be overridden, which is why
        // thumbnails is final; the array is handed to super.thumbnail as is.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    @NonNull
    public GlideRequest<TranscodeType> thumbnailMultiplier(float multiplier) {
        // The multiplier is not range-checked here, so any check happens in the base class. For
        // example, 0.25f asks for a thumbnail at a quarter of the target size.
        return (GlideRequest<TranscodeType>) super.thumbnail(multiplier);
    }

    /**
     * This load method and the ones after it forward to super.load. The load overrides above forward
     * back to these methods, so dropping super here would recurse without end.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        // Because a Bitmap is passed, overload resolution picks the base load(Bitmap) and not
        // load(Object).
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadResource(
            @DrawableRes @RawRes @Nullable Integer resourceId) {
        // A boxed Integer lets null be passed. The value is annotated as a drawable or raw
        // resource id and reaches the base load(Integer).
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Deprecated
    public GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        // loadUrl carries the same deprecation as the load(URL) override that forwards to it.
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    public GlideRequest<TranscodeType> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * Called by clone(). It has to use super.clone(), because clone() in this class forwards
     * back to copy().
     */
    public GlideRequest<TranscodeType> copy() {
        // The cast works when the base clone copies through Object.clone, which keeps the runtime
        // class GlideRequest.
        return  (GlideRequest<TranscodeType>) super.clone();
    }
}
