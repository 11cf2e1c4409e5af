package com.seltatra.gaia.os;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.helper.io.GFile;

import java.io.File;

/**
 * The engine's folders. Local ones are under the host's data; the mirror ones are the same paths in
 * the data of the helper app of the other bitness, and the legacy ones where that helper kept them before.
 */
public class GaiaEnvironment {

    public static GFile getRoot() {
        return new GFile(GaiaCore.get().getContext().getDataDir(), "gaia");
    }

    public static GFile getMirrorRoot() {
        return new GFile(getMirrorDataDir(), "gaia");
    }

    public static GFile getLegacyRoot() {
        return new GFile(getMirrorDataDir(), "app_gaia");
    }

    private static File getMirrorDataDir() {
        return new File(GaiaCore.get().getContext().getDataDir().getParentFile(), GaiaConfig.mirrorPackage());
    }

    public static GFile getSystemDir() {
        return new GFile(getRoot(), "system");
    }

    public static GFile getTmpDir() {
        return new GFile(getRoot(), "tmp");
    }

    public static GFile getFrameworkDir() {
        return new GFile(getRoot(), "framework");
    }

    public static GFile getAppDir(String pkg) {
        return new GFile(getRoot(), "app/" + pkg);
    }

    public static GFile getBaseApk(String pkg) {
        return new GFile(getAppDir(pkg), "base.apk");
    }

    /** A split apk keeps its file name inside the app folder. */
    public static GFile getSplitApk(String pkg, String splitPath) {
        return new GFile(getAppDir(pkg), new File(splitPath).getName());
    }

    public static GFile getOatDir(String pkg) {
        return new GFile(getAppDir(pkg), "oat");
    }

    public static GFile getUserDir(int userId) {
        return new GFile(getRoot(), "user/" + userId);
    }

    public static GFile getUserPackageDir(int userId, String pkg) {
        return new GFile(getUserDir(userId), pkg);
    }

    public static GFile getUserDataDir(int userId, String pkg) {
        return new GFile(getRoot(), "data/user/" + userId + "/" + pkg);
    }

    public static GFile getUserExternalDir(int userId, String pkg) {
        return new GFile(getRoot(), "storage/" + userId + "/Android/data/" + pkg);
    }
}
