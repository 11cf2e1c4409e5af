package com.seltatra.gaia.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.utils.PkgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An apk to install: its package, base file and split files, read from the file or from the host's installed copy. */
public class ApkInfo implements Parcelable {
    public String pkgName;
    public String apkPath;
    /** The file this apk was copied from, when it is a temporary copy. */
    public String apkPathOrig;
    public String[] splitApk;
    public boolean isPrivileged;
    private PackageInfo packageInfo;

    public ApkInfo(String pkgName, String apkPath, boolean isPrivileged) {
        this.pkgName = pkgName;
        this.apkPath = apkPath;
        this.isPrivileged = isPrivileged;
    }

    public ApkInfo(String pkgName, String apkPath, String[] splitApk) {
        this.pkgName = pkgName;
        this.apkPath = apkPath;
        this.splitApk = splitApk;
    }

    /** Reads the apk at apkPath, with the split apks beside it. */
    public static ApkInfo getApkInfo(String apkPath) {
        return getApkInfo(apkPath, true);
    }

    /** Reads the apk at apkPath; null when it is no readable apk. withSplits takes the other .apk files of its folder as its splits. */
    public static ApkInfo getApkInfo(String apkPath, boolean withSplits) {
        PackageInfo info = GaiaCore.get().getHostPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.packageName == null) {
            return null;
        }
        List<String> splits = new ArrayList<>();
        File[] siblings = withSplits ? new File(apkPath).getAbsoluteFile().getParentFile().listFiles() : null;
        if (siblings != null) {
            for (File file : siblings) {
                if (file.getName().endsWith(".apk") && !file.equals(new File(apkPath).getAbsoluteFile())) {
                    splits.add(file.getAbsolutePath());
                }
            }
        }
        ApkInfo apkInfo = new ApkInfo(info.packageName, apkPath, splits.isEmpty() ? null : splits.toArray(new String[0]));
        apkInfo.packageInfo = info;
        return apkInfo;
    }

    /** The host's installed copy of pkgName; null when the host has none. */
    public static ApkInfo getApkInfoSys(String pkgName) {
        try {
            PackageInfo info = GaiaCore.get().getHostPackageManager().getPackageInfo(pkgName, 0);
            ApplicationInfo ai = info.applicationInfo;
            if (ai == null || PkgUtils.getSourceDir(ai) == null) {
                return null;
            }
            ApkInfo apkInfo = new ApkInfo(pkgName, PkgUtils.getSourceDir(ai), PkgUtils.isPrivilegedApp(info));
            apkInfo.splitApk = ai.splitSourceDirs;
            return apkInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads the package of the apk file once, for its version. */
    public void ensureCached() {
        if (packageInfo == null) {
            packageInfo = GaiaCore.get().getHostPackageManager().getPackageArchiveInfo(apkPath, 0);
        }
    }

    public PackageInfo getPackageInfo() {
        ensureCached();
        return packageInfo;
    }

    @Override
    public String toString() {
        return "ApkInfo{" + pkgName + " " + apkPath + " splits=" + Arrays.toString(splitApk) + "}";
    }

    protected ApkInfo(Parcel in) {
        pkgName = in.readString();
        apkPath = in.readString();
        apkPathOrig = in.readString();
        splitApk = in.createStringArray();
        isPrivileged = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(apkPath);
        dest.writeString(apkPathOrig);
        dest.writeStringArray(splitApk);
        dest.writeInt(isPrivileged ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel in) {
            return new ApkInfo(in);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
