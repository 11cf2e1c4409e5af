package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.d.h;
import com.bumptech.glide.load.resource.d.c;
import com.bumptech.glide.request.g;

import java.io.File;

/** Stands in for Glide's RequestManager (shortened to m): makes the loads of one owner from its default options. */
public class m implements ModelTypes {
    protected final f_2 a;
    protected final Context b;
    g o;

    public m(f_2 glide, h lifecycle, com.bumptech.glide.d.m tracker, Context context) {
        a = glide;
        b = context;
        a(glide.o);
    }

    /** setRequestOptions */
    protected void a(g options) {
        o = options.g().w();
    }

    public m b(g options) {
        o = o.a(options).w();
        return this;
    }

    public m c(g options) {
        a(options);
        return this;
    }

    /** as */
    public l a(Class type) {
        return new l(a, this, type, b);
    }

    public l b(Object model) { return l().b(model); }
    /** download */
    public l c(Object model) { return n().b(model); }
    public l j() { return a(Bitmap.class); }
    public l k() { return a(c.class); }
    public l l() { return a(Drawable.class); }
    public l m() { return a(File.class).a(new g().e(true)); }
    public l n() { return a(File.class).a(l.a_4); }
}
