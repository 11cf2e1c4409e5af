package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.net.URL;

/** Stands in for Glide's ModelTypes: the models a load takes. Each a(..) and b(..) goes on to b(Object). */
public interface ModelTypes {
    l b(Object model);

    default Object a(Object x) { return b(x); }
    default Object a(Bitmap x) { return b(x); }
    default Object a(Drawable x) { return b(x); }
    default Object a(Uri x) { return b(x); }
    default Object a(File x) { return b(x); }
    default Object a(Integer x) { return b(x); }
    default Object a(String x) { return b(x); }
    default Object a(URL x) { return b(x); }
    default Object a(byte[] x) { return b(x); }
    default l b(Bitmap x) { return b((Object) x); }
    default l b(Drawable x) { return b((Object) x); }
    default l b(Uri x) { return b((Object) x); }
    default l b(File x) { return b((Object) x); }
    default l b(Integer x) { return b((Object) x); }
    default l b(String x) { return b((Object) x); }
    default l b(URL x) { return b((Object) x); }
    default l b(byte[] x) { return b((Object) x); }
}
