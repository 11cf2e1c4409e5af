package com.seltatra.gaia.helper.interfaces;

/** Told of each step of a long task, e.g. the bytes of each chunk copied. */
public interface ProgressListener<T> {
    void onProgress(T step);
}
