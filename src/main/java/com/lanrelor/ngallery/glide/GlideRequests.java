/*
 * Hands out GlideRequest builders in place of the library's plain ones and ensures that every
 * options object this manager stores is a GlideOptions. Requests are created in as, and typed
 * helpers such as asBitmap and loadString return them through casts. The base load, download and
 * default-options overloads forward to uniquely named methods here that call super, so no call
 * loops back. setRequestOptions converts options of any other type on the way in.
 */
package com.lanrelor.ngallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager that creates {@link GlideRequest}s and keeps its options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Bitmap model) {
        // Each typed load overload maps to its loadX twin. That twin calls super.load with the
        // same static type, so resolution picks the matching base overload and this override is
        // never re-entered.
        return loadBitmap(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Drawable model) {
        return loadDrawable(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Uri model) {
        return loadUri(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable File model) {
        return loadFile(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer model) {
        return loadResource(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        // load(Object) maps to loadGeneric. The typed overloads above are chosen instead whenever
        // the argument's static type matches one of them.
        return loadGeneric(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable String model) {
        return loadString(model);
    }

    @Override
    @Deprecated
    public RequestBuilder load(@Nullable URL model) {
        return loadUrl(model);
    }

    @Override
    @NonNull
    public RequestBuilder load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * applyDefaultRequestOptions and setDefaultRequestOptions map to applyDefaultOptions and
     * setDefaultOptions respectively. These differ, so keep the mapping when editing.
     */
    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return applyDefaultOptions(options);
    }

    /**
     * download goes to downloadGeneric, which returns a GlideRequest<File>.
     */
    @Override
    @NonNull
    public RequestBuilder download(@Nullable Object model) {
        return downloadGeneric(model);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        return setDefaultOptions(options);
    }

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // This class declares no fields, so the glide and context that as passes on are the ones
        // held by the base manager.
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The fields glide and context are passed through unchanged together with this manager. The
     * resulting request's type parameter comes from resourceClass.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    public GlideRequests applyDefaultOptions(@NonNull RequestOptions options) {
        // The cast back to GlideRequests holds as long as the base method returns this manager.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    @NonNull
    public GlideRequests setDefaultOptions(@NonNull RequestOptions options) {
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // asBitmap, asGif and asDrawable depend on the base implementation building its request
        // through as, which is overridden above to create a GlideRequest; only then do these casts
        // succeed.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    @NonNull
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap model) {
        // Every loadX here is typed GlideRequest<Drawable>, so the cast holds only while the base
        // load starts from a request created through as.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadString(@Nullable String model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadUri(@Nullable Uri model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadFile(@Nullable File model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadResource(@DrawableRes @RawRes @Nullable Integer model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Deprecated
    public GlideRequest<Drawable> loadUrl(@Nullable URL model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    public GlideRequest<Drawable> loadGeneric(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    @NonNull
    public GlideRequest<File> downloadOnly() {
        // downloadOnly and downloadGeneric both return File requests. downloadGeneric calls
        // super.download, so the download override above is not re-entered.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    public GlideRequest<File> downloadGeneric(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    @NonNull
    public GlideRequest<File> asFile() {
        // asFile needs the same condition as asBitmap: the base must build its request through the
        // overridden as for this cast to hold.
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Stores the given options as {@link GlideOptions}, copying them into a new
     * instance when they are of another type.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already GlideOptions are stored as they are. Any other type is first
        // copied into a new GlideOptions, so this method only ever hands GlideOptions to super.setRequestOptions.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(requestOptions));
        }
    }
}
