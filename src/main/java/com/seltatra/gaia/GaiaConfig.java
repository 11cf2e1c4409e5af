package com.seltatra.gaia;

import android.os.Process;

/** The engine's fixed settings: the host and its helper apps of either bitness. */
public class GaiaConfig {
    public static final String hostPackage = "com.app.notepad.vault.hider";
    /** The helper apps that run guests of the other bitness. */
    public static final String helperPackage32 = hostPackage + ".helper32";
    public static final String helperPackage64 = hostPackage + ".helper64";
    public static final boolean is64Bit = Process.is64Bit();

    public static String makeTag(Class<?> cls) {
        return LogTag.of(cls);
    }

    /** The helper app of the other bitness, whose data is this process's mirror. */
    public static String mirrorPackage() {
        return is64Bit ? helperPackage32 : helperPackage64;
    }
}
