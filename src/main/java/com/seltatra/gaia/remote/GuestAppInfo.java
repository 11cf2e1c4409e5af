/*
 * A Parcelable snapshot of an installed guest that a client receives: package, version, installed
 * paths, app id, and whether it runs in the helper. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/** What a client sees of an installed guest app. */
public class GuestAppInfo implements Parcelable {
    public String packageName;
    public String versionName;
    /**
     * Holds the combined major and minor version, as PackageG.getLongVersionCode builds it.
     */
    public long versionCode;
    public String apkPath;
    /**
     * May be null; writeStringArray and createStringArray carry null through as null.
     */
    public String[] splitCodePaths;
    public int appId;
    /** Installed in the helper of the other bitness, so it runs there. */
    public boolean launchInHelper;

    public GuestAppInfo() {
    }

    public boolean isLaunchInHelper() {
        return launchInHelper;
    }

    @Override
    public String toString() {
        return "GuestAppInfo{" + packageName + " " + versionName + "(" + versionCode + ") appId=" + appId + " " + apkPath + "}";
    }

    protected GuestAppInfo(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readLong();
        apkPath = in.readString();
        splitCodePaths = in.createStringArray();
        appId = in.readInt();
        // Booleans travel as the int 1 or 0.
        launchInHelper = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeLong(versionCode);
        dest.writeString(apkPath);
        dest.writeStringArray(splitCodePaths);
        dest.writeInt(appId);
        dest.writeInt(launchInHelper ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GuestAppInfo> CREATOR = new Creator<GuestAppInfo>() {
        @Override
        public GuestAppInfo createFromParcel(Parcel in) {
            return new GuestAppInfo(in);
        }

        @Override
        public GuestAppInfo[] newArray(int size) {
            return new GuestAppInfo[size];
        }
    };
}
