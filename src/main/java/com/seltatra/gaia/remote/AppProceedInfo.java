/*
 * Carries one guest-app operation across processes as a Parcelable. The caller creates it with an
 * action and a virtual user, attaches the apk once it is known, and closes it with make or
 * success. After that, isProceeding turns false and isFailed sorts the outcome. The code travels
 * as its enum name, so a still-null code survives the round trip.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;

/** One install (action 1), update (2) or uninstall (3) of a guest: its apk and, once done, its result. */
public class AppProceedInfo implements Parcelable {

    public enum Code {
        SUCCESS, CANCEL, UPDATE_NO_NEED, FAIL, APK_INVALID, FILE_OP_ERROR, DISK_NO_SPACE, HELPER_NO_INSTALL,
        HELPER_NO_REL_START, OAT_NO_READABLE, OAT_GEN_FAIL, USE_LIBRARY_INSTALL_FAIL, REL_APP_NOT_EXIST,
        REL_APP_INSTALL_FAIL
    }

    public int action;
    /** The virtual user it is for; -1 for all. */
    public int vuserId;
    public ApkInfo apkInfo;
    /** Null while proceeding. */
    public Code code;
    public String msg;

    public AppProceedInfo(int action, int vuserId) {
        this.action = action;
        this.vuserId = vuserId;
    }

    /**
     * Returns this, so a service can finish the record and return it in one expression.
     */
    public AppProceedInfo make(Code code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public AppProceedInfo success() {
        return make(Code.SUCCESS, null);
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public boolean isProceeding() {
        return code == null;
    }

    /** Done, and neither succeeded nor left off on purpose (cancelled or no update needed). */
    public boolean isFailed() {
        // For example, APK_INVALID or DISK_NO_SPACE gives true, while UPDATE_NO_NEED, CANCEL,
        // SUCCESS and a null code (still proceeding) give false.
        return code != null && code != Code.SUCCESS && code != Code.CANCEL && code != Code.UPDATE_NO_NEED;
    }

    @Override
    public String toString() {
        return "AppProceedInfo{action=" + action + " " + (apkInfo == null ? null : apkInfo.pkgName) + " " + code + " " + msg + "}";
    }

    protected AppProceedInfo(Parcel in) {
        // Reads must follow writeToParcel field for field: action, vuserId, apkInfo, code name,
        // msg.
        action = in.readInt();
        vuserId = in.readInt();
        // ApkInfo's class loader lets the nested parcelable be rebuilt in the receiving process; a
        // null apkInfo written by writeParcelable reads back as null.
        apkInfo = in.readParcelable(ApkInfo.class.getClassLoader());
        String name = in.readString();
        code = name == null ? null : Code.valueOf(name);
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeInt(vuserId);
        dest.writeParcelable(apkInfo, flags);
        // Sent by name rather than ordinal, so null can be written for a code that is still unset
        // and read back as null.
        dest.writeString(code == null ? null : code.name());
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppProceedInfo> CREATOR = new Creator<AppProceedInfo>() {
        @Override
        public AppProceedInfo createFromParcel(Parcel in) {
            return new AppProceedInfo(in);
        }

        @Override
        public AppProceedInfo[] newArray(int size) {
            return new AppProceedInfo[size];
        }
    };
}
