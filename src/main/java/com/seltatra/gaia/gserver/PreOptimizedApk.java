package com.seltatra.gaia.gserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The optimised files the system keeps beside a pre-installed apk that ships without dex:
 * <apk folder>/oat/<instruction set>/<apk name>.odex or .vdex, which hold its classes.
 */
public class PreOptimizedApk {
    private final File oatDir;
    private final String baseName;

    private PreOptimizedApk(File apk) {
        oatDir = new File(apk.getAbsoluteFile().getParentFile(), "oat");
        String name = apk.getName();
        baseName = name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }

    public static PreOptimizedApk load(File apk) {
        return new PreOptimizedApk(apk);
    }

    /** Whether there are optimised files for the instruction set. */
    public boolean hasAbi(String instructionSet) {
        return new File(oatDir, instructionSet).isDirectory();
    }

    /** The readable optimised files, of any instruction set. */
    public List<File> getClasses() {
        List<File> classes = new ArrayList<>();
        File[] sets = oatDir.listFiles();
        if (sets != null) {
            for (File set : sets) {
                for (String ext : new String[]{".vdex", ".odex"}) {
                    File file = new File(set, baseName + ext);
                    if (file.canRead()) {
                        classes.add(file);
                    }
                }
            }
        }
        return classes;
    }

    public boolean hasClasses() {
        return !getClasses().isEmpty();
    }
}
