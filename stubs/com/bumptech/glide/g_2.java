package com.bumptech.glide;

import android.content.Context;

/** Stands in for Glide's GlideBuilder (shortened to g_2): builds f_2 with Glide's defaults (the callers set none). */
public final class g_2 {
    f_2 a(Context context) {
        return new f_2(context);
    }
}
