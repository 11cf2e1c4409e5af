package com.seltatra.gaia;

/** Makes the log tag of a class; GaiaConfig.makeTag and LogUtils.getTag hand on to it. */
public class LogTag {
    private static final String PREFIX = "Gaia.";

    public static String of(Class<?> cls) {
        return PREFIX + cls.getSimpleName();
    }
}
