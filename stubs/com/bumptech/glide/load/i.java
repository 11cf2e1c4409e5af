package com.bumptech.glide.load;

import android.content.Context;

/** Stands in for Glide's Transformation (shortened to i): changes a decoded resource for the asked width and height. */
public interface i<T> extends c {
    T a(Context context, T resource, int width, int height);
}
