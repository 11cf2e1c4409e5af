package com.seltatra.gaia.helper.compat;

import android.os.Build;

/** Which framework features the engine may use at this SDK level. */
public class GaiaCompat {

    /** IActivityManager.addPackageDependency exists from API 21 (the N21_ handles). */
    public static boolean supportsPackageDependency() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
