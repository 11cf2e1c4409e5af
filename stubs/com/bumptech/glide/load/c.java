package com.bumptech.glide.load;

/** Stands in for Glide's Key (shortened to c): a signature that tells loads apart in the memory cache. */
public interface c { }
