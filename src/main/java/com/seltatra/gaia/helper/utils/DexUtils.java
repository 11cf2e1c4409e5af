/*
 * Checks whether an apk, or any of its split apks, carries a classes.dex entry by opening each
 * file as a zip; hasDexInApks tries the base apk first, then the splits in order, and stops at the
 * first one that has it.
 */
package com.seltatra.gaia.helper.utils;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class DexUtils {

    /** Whether the apk holds a classes.dex. */
    public static boolean hasDex(File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            return zip.getEntry("classes.dex") != null;
        } catch (IOException e) {
            // A missing, unreadable or non-zip file counts as having no dex rather than failing
            // the caller.
            return false;
        }
    }

    /** Whether the base apk or any split holds dex. */
    public static boolean hasDexInApks(String apkPath, String[] splitApks) {
        if (hasDex(new File(apkPath))) {
            return true;
        }
        if (splitApks != null) {
            for (String split : splitApks) {
                if (hasDex(new File(split))) {
                    return true;
                }
            }
        }
        return false;
    }
}
