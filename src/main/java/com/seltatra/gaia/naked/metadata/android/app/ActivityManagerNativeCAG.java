package com.seltatra.gaia.naked.metadata.android.app;

import com.seltatra.gaia.naked.NakedMethod;

/** Handles on the framework's hidden android.app.ActivityManagerNative; G: every SDK level. */
public class ActivityManagerNativeCAG {

    public static class G {
        public static NakedMethod<Object> getDefault() {
            return new NakedMethod<>("android.app.ActivityManagerNative", "getDefault");
        }
    }
}
