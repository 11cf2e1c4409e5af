package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.f_2;
import com.bumptech.glide.l;
import com.bumptech.glide.m;

import java.io.File;
import java.net.URL;

/**
 * Request manager that creates {@link GlideRequest}s and keeps its options as {@link GlideOptions}.
 */
public class GlideRequests extends com.bumptech.glide.m {

    /**
     * Builds the request through as(), so requests made this way are GlideRequest instances rather
     * than plain base builders.
     */
    @Override
    @NonNull
    public l a(@NonNull Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    @NonNull
    public Object a(@Nullable Bitmap model) {
        return loadBitmap(model);
    }

    @Override
    @NonNull
    public Object a(@Nullable Drawable model) {
        return loadDrawable(model);
    }

    @Override
    @NonNull
    public Object a(@Nullable Uri model) {
        return loadUri(model);
    }

    @Override
    @NonNull
    public Object a(@Nullable File model) {
        return loadFile(model);
    }

    @Override
    @NonNull
    public Object a(@DrawableRes @Nullable @RawRes Integer model) {
        return loadResource(model);
    }

    /**
     * Both a(Object) and b(Object) go to loadGeneric, which calls super.b. Dropping super there
     * would recurse through b(Object).
     */
    @Override
    @NonNull
    public Object a(@Nullable Object model) {
        return loadGeneric(model);
    }

    @Override
    @NonNull
    public Object a(@Nullable String model) {
        return loadString(model);
    }

    @Override
    @Deprecated
    public Object a(@Nullable URL model) {
        return loadUrl(model);
    }

    @Override
    @NonNull
    public Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @Override
    @NonNull
    public l b(@Nullable Bitmap model) {
        return loadBitmap(model);
    }

    @Override
    @NonNull
    public l b(@Nullable Drawable model) {
        return loadDrawable(model);
    }

    @Override
    @NonNull
    public l b(@Nullable Uri model) {
        return loadUri(model);
    }

    @Override
    @NonNull
    public l b(@Nullable File model) {
        return loadFile(model);
    }

    @Override
    @NonNull
    public l b(@DrawableRes @Nullable @RawRes Integer model) {
        return loadResource(model);
    }

    @Override
    @NonNull
    public l b(@Nullable Object model) {
        return loadGeneric(model);
    }

    @Override
    @NonNull
    public l b(@Nullable String model) {
        return loadString(model);
    }

    @Override
    @Deprecated
    public l b(@Nullable URL model) {
        return loadUrl(model);
    }

    @Override
    @NonNull
    public l b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * The b and c forms that take options map to applyDefaultOptions and setDefaultOptions
     * respectively. These differ, so keep the mapping when editing.
     */
    @Override
    @NonNull
    public m b(@NonNull com.bumptech.glide.request.g options) {
        return applyDefaultOptions(options);
    }

    /**
     * The c form that takes a model goes to thumbnailGeneric, which returns a GlideRequest<File>.
     */
    @Override
    @NonNull
    public l c(@Nullable Object model) {
        return thumbnailGeneric(model);
    }

    @Override
    @NonNull
    public m c(@NonNull com.bumptech.glide.request.g options) {
        return setDefaultOptions(options);
    }

    /**
     * Each of these calls a named method that in turn uses super.j, k, l, m or n. Calling them
     * without super would recurse. The casts in those methods throw ClassCastException if the base
     * call returns anything other than a GlideRequest.
     */
    @Override
    @NonNull
    public l j() {
        return asBitmap();
    }

    @Override
    @NonNull
    public l k() {
        return asGif();
    }

    @Override
    @NonNull
    public l l() {
        return asDrawable();
    }

    @Override
    @NonNull
    public l m() {
        return asFileRequest();
    }

    @Override
    @NonNull
    public l n() {
        return downloadOnly();
    }

    /**
     * Passes all four arguments unchanged to the base class.
     */
    public GlideRequests(@NonNull f_2 glide, @NonNull com.bumptech.glide.d.h lifecycle, @NonNull com.bumptech.glide.d.m requestTracker, @NonNull Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    /**
     * The fields a and b are passed through unchanged together with this manager. The resulting
     * request's type parameter comes from resourceClass.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    public GlideRequests applyDefaultOptions(@NonNull com.bumptech.glide.request.g options) {
        return (GlideRequests) super.b(options);
    }

    @NonNull
    public GlideRequests setDefaultOptions(@NonNull com.bumptech.glide.request.g options) {
        return (GlideRequests) super.c(options);
    }

    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.j();
    }

    @NonNull
    public GlideRequest<com.bumptech.glide.load.resource.d.c> asGif() {
        return (GlideRequest<com.bumptech.glide.load.resource.d.c>) super.k();
    }

    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.l();
    }

    @NonNull
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadString(@Nullable String model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadUri(@Nullable Uri model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadFile(@Nullable File model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadResource(@DrawableRes @RawRes @Nullable Integer model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @Deprecated
    public GlideRequest<Drawable> loadUrl(@Nullable URL model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadGeneric(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    @NonNull
    public GlideRequest<File> asFileRequest() {
        return (GlideRequest<File>) super.m();
    }

    @NonNull
    public GlideRequest<File> thumbnailGeneric(@Nullable Object model) {
        return (GlideRequest<File>) super.c(model);
    }

    @NonNull
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.n();
    }

    /**
     * Stores the given options as {@link GlideOptions}, copying them into a new
     * instance when they are of another type.
     */
    @Override
    protected void a(@NonNull com.bumptech.glide.request.g requestOptions) {
        // Options that are already GlideOptions are stored as they are. Any other type is first
        // copied into a new GlideOptions, so this method only ever hands GlideOptions to super.a.
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().applyOptions(requestOptions));
        }
    }
}
