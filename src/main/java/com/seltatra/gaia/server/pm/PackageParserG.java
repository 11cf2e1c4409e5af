/*
 * Turns an apk into a PackageG. The framework parser reads the base apk, and selected fields are
 * copied across, while split paths come from the ApkInfo rather than the parse. Parse errors
 * surface as PackageParserException.
 */
package com.seltatra.gaia.server.pm;

import android.content.Intent;
import android.content.pm.PackageParser;

import com.seltatra.gaia.remote.ApkInfo;

import java.io.File;
import java.util.ArrayList;

/** Reads a guest's package from its apk with the framework's package parser. */
public class PackageParserG {

    public static PackageG parse(ApkInfo apkInfo) throws PackageParser.PackageParserException {
        PackageParser.Package p = new PackageParser().parsePackage(new File(apkInfo.apkPath), 0);
        PackageG pkg = new PackageG();
        pkg.packageName = p.packageName;
        pkg.mVersionName = p.mVersionName;
        pkg.mVersionCode = p.mVersionCode;
        pkg.mVersionCodeMajor = p.mVersionCodeMajor;
        // applicationInfo and mAppMetaData are transient in PackageG, so they exist only on the
        // freshly parsed object and are lost once it is serialized.
        pkg.applicationInfo = p.applicationInfo;
        pkg.mAppMetaData = p.mAppMetaData;
        pkg.splitCodePaths = apkInfo.splitApk;
        // The library lists are copied into new ArrayLists, and a null list stays null.
        pkg.usesLibraries = p.usesLibraries == null ? null : new ArrayList<>(p.usesLibraries);
        pkg.usesLibrariesOptional = p.usesOptionalLibraries == null ? null : new ArrayList<>(p.usesOptionalLibraries);
        // launchable is set if any activity has a filter with both MAIN and LAUNCHER; it is never
        // reset to false here.
        for (PackageParser.Activity activity : p.activities) {
            for (PackageParser.ActivityIntentInfo filter : activity.intents) {
                if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    pkg.launchable = true;
                }
            }
        }
        return pkg;
    }
}
