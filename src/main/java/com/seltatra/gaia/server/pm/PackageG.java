package com.seltatra.gaia.server.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.seltatra.gaia.remote.GuestAppInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** A guest package as parsed from its apk (fields named as in the framework's PackageParser.Package), with its state and settings. */
public class PackageG implements Serializable {

    public enum State {
        /** Installed and usable. */
        DEFAULT,
        /** Its install did not finish: a reinstall mends it. */
        NEED_FIX,
        /** Its install did not finish and it is to be removed. */
        NEED_DELETE
    }

    public String packageName;
    public String mVersionName;
    public int mVersionCode;
    public int mVersionCodeMajor;
    public String[] splitCodePaths;
    public ArrayList<String> usesLibraries;
    public ArrayList<String> usesLibrariesOptional;
    public transient Bundle mAppMetaData;
    public boolean launchable;
    public transient ApplicationInfo applicationInfo;

    public State state = State.DEFAULT;
    public String stateMsg;
    public int stateFlags;
    public PackageSettingG mPackageSettingG;

    public boolean isRightState() {
        return state == State.DEFAULT;
    }

    public boolean hasAnyStateFlags(int flags) {
        return (stateFlags & flags) != 0;
    }

    public void clearStateFlags() {
        stateFlags = 0;
    }

    public boolean isLaunchable() {
        return launchable;
    }

    public long getLongVersionCode() {
        return ((long) mVersionCodeMajor << 32) | (mVersionCode & 0xffffffffL);
    }

    /** Negative, zero or positive as this package is older than, as new as or newer than info. */
    public int compareVersion(PackageInfo info) {
        return Long.compare(getLongVersionCode(), info.getLongVersionCode());
    }

    public GuestAppInfo getAppInfo() {
        GuestAppInfo info = new GuestAppInfo();
        info.packageName = packageName;
        info.versionName = mVersionName;
        info.versionCode = getLongVersionCode();
        if (mPackageSettingG != null) {
            info.apkPath = mPackageSettingG.apkPath;
            info.splitCodePaths = mPackageSettingG.splitCodePaths;
            info.appId = mPackageSettingG.appId;
            info.launchInHelper = mPackageSettingG.isInstalledInMirror();
        }
        return info;
    }
}
