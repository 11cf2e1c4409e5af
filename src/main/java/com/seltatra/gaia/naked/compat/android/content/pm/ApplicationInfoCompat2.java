package com.seltatra.gaia.naked.compat.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.os.Build;

public class ApplicationInfoCompat2 {

    public static class Util {
        /** The framework's long version code (major and minor), or the int one before Pie. */
        public static long getLongVersionCode(ApplicationInfo info) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.longVersionCode : info.versionCode;
        }
    }
}
