/*
 * Gives log tags through LogTag.of, so they match the engine's tags.
 */
package com.seltatra.commons.utils;

import com.seltatra.gaia.LogTag;

public class LogUtils {

    public static String getTag(Class<?> cls) {
        return LogTag.of(cls);
    }
}
