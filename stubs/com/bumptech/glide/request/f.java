package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;

/** Stands in for Glide's RequestListener (shortened to f): told how a load ended; true keeps the load from setting the view. */
public interface f<R> {
    boolean a(Exception e, Object model);

    boolean a(R resource, Object model, DataSource source);
}
