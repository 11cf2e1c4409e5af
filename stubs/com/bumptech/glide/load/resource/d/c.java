package com.bumptech.glide.load.resource.d;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** Stands in for Glide's GifDrawable (shortened to c), what asGif() loads give: this stand-in draws the image's first frame, still. */
public class c extends BitmapDrawable {
    public c(Resources res, Bitmap frame) {
        super(res, frame);
    }
}
