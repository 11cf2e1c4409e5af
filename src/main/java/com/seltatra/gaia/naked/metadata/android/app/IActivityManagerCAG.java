package com.seltatra.gaia.naked.metadata.android.app;

import com.seltatra.gaia.naked.NakedMethod;

/** Handles on the framework's hidden android.app.IActivityManager; N21_: from API 21. */
public class IActivityManagerCAG {

    public static class N21_ {
        public static NakedMethod<Void> addPackageDependency() {
            return new NakedMethod<>("android.app.IActivityManager", "addPackageDependency", String.class);
        }
    }
}
