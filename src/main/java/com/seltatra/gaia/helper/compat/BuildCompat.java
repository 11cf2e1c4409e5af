/*
 * Compares the running SDK level with fixed API levels so callers can branch on framework
 * features.
 */
package com.seltatra.gaia.helper.compat;

import android.os.Build;

public class BuildCompat {

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
