/*
 * Small file helpers for the engine: creating folders, deleting folders recursively, setting unix
 * mode bits through java.nio POSIX permissions, and writing a GFile into a Parcel as its path
 * string so that readGFile can rebuild it, with null staying null on both sides.
 */
package com.seltatra.gaia.helper.utils;

import android.os.Parcel;

import com.seltatra.gaia.helper.io.GFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public class FileUtils {

    public static void createDir(File dir) throws IOException {
        // mkdirs returns false when the folder already exists, so the isDirectory check keeps an
        // existing folder from counting as a failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("can not create dir " + dir);
        }
    }

    public static void mkdirs(File dir) throws IOException {
        createDir(dir);
    }

    public static boolean deleteDir(File file) {
        // listFiles gives null for a plain file or an unlistable folder, so the recursion ends
        // there and only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // A file that is already gone also counts as deleted.
        return file.delete() || !file.exists();
    }

    /** Sets the unix mode bits of one file, e.g. 0755. */
    public static void chmod(String path, int mode) throws IOException {
        Set<PosixFilePermission> perms = EnumSet.noneOf(PosixFilePermission.class);
        PosixFilePermission[] all = PosixFilePermission.values();
        // values() lists owner, group and others in turn, each as read, write, execute, so index i
        // maps to bit 8-i; 0755 (111101101) gives owner rwx, group r-x and others r-x, and any bit
        // above the ninth is ignored.
        for (int i = 0; i < all.length; i++) {
            if ((mode & (1 << (all.length - 1 - i))) != 0) {
                perms.add(all[i]);
            }
        }
        Files.setPosixFilePermissions(new File(path).toPath(), perms);
    }

    public static void chmodDir(String dir, int mode) throws IOException {
        chmod(dir, mode);
    }

    /** Sets the mode of path and of everything under it (all levels when recursive). */
    public static void chmodAll(String path, int mode, boolean recursive) throws IOException {
        chmod(path, mode);
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (recursive) {
                    chmodAll(child.getPath(), mode, true);
                } else {
                    // Without recursive, only the direct children are changed, not deeper levels.
                    chmod(child.getPath(), mode);
                }
            }
        }
    }

    public static void writeGFile(Parcel dest, GFile file) {
        // A null file is written as a null string, which readGFile turns back into null.
        dest.writeString(file == null ? null : file.getPath());
    }

    public static GFile readGFile(Parcel in) {
        String path = in.readString();
        return path == null ? null : new GFile(path);
    }
}
