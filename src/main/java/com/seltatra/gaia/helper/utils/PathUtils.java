package com.seltatra.gaia.helper.utils;

public class PathUtils {

    /** path with its leading folder oldBase turned into newBase; other paths as they are. */
    public static String replacePrefix(String path, String oldBase, String newBase) {
        if (path != null && (path.equals(oldBase) || path.startsWith(oldBase + "/"))) {
            return newBase + path.substring(oldBase.length());
        }
        return path;
    }

    /** The same for each path of the array, in place. */
    public static void replacePrefix(String[] paths, String oldBase, String newBase) {
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                paths[i] = replacePrefix(paths[i], oldBase, newBase);
            }
        }
    }
}
