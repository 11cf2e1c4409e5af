package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrelor.ngallery.glide.GlideRequests;

/**
 * What Glide's annotation processor writes for an app with a GlideModule: the factory through which f_2 hands out
 * the app's GlideRequests.
 */
final class GeneratedRequestManagerFactory implements f_2.RequestManagerFactory {
    @Override
    @NonNull
    public m a(@NonNull f_2 glide, @NonNull com.bumptech.glide.d.h lifecycle, @NonNull com.bumptech.glide.d.m tracker, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, tracker, context);
    }
}
