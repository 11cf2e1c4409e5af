package com.bumptech.glide.load.resource.bitmap;

/** Stands in for Glide's DownsampleStrategy: the factor an image of w x h is scaled by for a target of tw x th. */
public enum DownsampleStrategy {
    FIT_CENTER, CENTER_OUTSIDE, CENTER_INSIDE;

    public static final DownsampleStrategy DEFAULT = CENTER_OUTSIDE;

    public float a(int w, int h, float tw, float th) {
        float x = tw / w, y = th / h;
        return this == CENTER_OUTSIDE ? Math.max(x, y) : this == FIT_CENTER ? Math.min(x, y) : Math.min(1f, Math.min(x, y));
    }
}
