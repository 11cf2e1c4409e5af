package com.seltatra.gaia.client.core;

import android.content.pm.PackageManager;

import com.seltatra.gaia.GaiaConfig;

/** The helper app of the other bitness, whose process runs the guests installed in the mirror. */
public class HelperProcess {

    /** Whether other apps may start the helper: it is installed and not disabled. */
    public static boolean canBeStartedByOther() {
        try {
            return GaiaCore.get().getHostPackageManager().getApplicationInfo(GaiaConfig.mirrorPackage(), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
