package com.seltatra.gaia.helper.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.seltatra.gaia.server.pm.PackageG;

import java.util.LinkedHashMap;

public class PkgUtils {
    public static final String GMS = "com.google.android.gms";
    public static final String GSF = "com.google.android.gsf";
    /** Declared in the manifest's meta-data by apps built with Google Play services. */
    private static final String GMS_VERSION_META = "com.google.android.gms.version";

    public enum DependStatus {
        /** The guest does not work without it. */
        MUST,
        /** The guest works without it. */
        OPTIONAL
    }

    /**
     * The install flags a package always gets: Google's core services run from the system's files
     * (32) and are only updated for a newer version (4).
     */
    public static int getInstallFlags(String pkgName) {
        return GMS.equals(pkgName) || GSF.equals(pkgName) ? 32 | 4 : 0;
    }

    /** The other packages a package needs, by what it declares: Google Play services and its framework. */
    public static LinkedHashMap<String, DependStatus> getDependencies(PackageG pkg) {
        LinkedHashMap<String, DependStatus> dependencies = new LinkedHashMap<>();
        if (pkg.mAppMetaData != null && pkg.mAppMetaData.containsKey(GMS_VERSION_META) && !GMS.equals(pkg.packageName)) {
            dependencies.put(GMS, DependStatus.MUST);
            dependencies.put(GSF, DependStatus.OPTIONAL);
        }
        return dependencies;
    }

    public static String getSourceDir(ApplicationInfo info) {
        return info.sourceDir;
    }

    public static boolean isPrivilegedApp(PackageInfo info) {
        return info.applicationInfo != null && info.applicationInfo.isPrivilegedApp();
    }
}
