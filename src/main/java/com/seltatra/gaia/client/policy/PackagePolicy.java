package com.seltatra.gaia.client.policy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.utils.PkgUtils;

/** Rules the engine applies to particular packages. */
public class PackagePolicy {

    /** Packages run from the system's own files have no files or data of their own to migrate. */
    public static boolean isExcludedFromMigration(String pkgName) {
        return (PkgUtils.getInstallFlags(pkgName) & 32) != 0;
    }

    /** A package that the device itself runs as 64-bit runs 64-bit as a guest too. */
    public static boolean prefers64Bit(String pkgName) {
        try {
            ApplicationInfo info = GaiaCore.get().getHostPackageManager().getApplicationInfo(pkgName, 0);
            return info.primaryCpuAbi != null && NativeLibraryHelperCompat.is64BitAbi(info.primaryCpuAbi);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
