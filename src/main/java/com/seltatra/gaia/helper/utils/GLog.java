/*
 * Static logging helpers that route to android.util.Log at the verbose, debug, info, warn and
 * error levels. The Object... forms join their parts with no separator, and the *Format forms hand
 * format and args to String.format, which throws on a malformed format before anything is logged.
 */
package com.seltatra.gaia.helper.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * The engine's logger: every level writes to android.util.Log; the Object... forms join their
 * parts, the *Format forms use String.format.
 */
public class GLog {

    public static void debug(String tag, Object... parts) {
        Log.d(tag, concatParts(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, concatParts(parts));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void exception(String tag, Throwable e) {
        // The message is the throwable's toString (its class and message), and Log prints the
        // stack trace after it.
        Log.e(tag, String.valueOf(e), e);
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }

    public static void debugFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void infoFormat(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void warnFormat(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    /** Logs the parts joined, at debug level. */
    public static void concat(String tag, Object... parts) {
        Log.d(tag, concatParts(parts));
    }

    private static String concatParts(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Only an Object[] part is expanded; an int[] goes through String.valueOf and prints
            // as its type and hash, and null prints as "null". For example ("n=", 3, new
            // Object[]{1, 2}) gives "n=3[1, 2]".
            sb.append(part instanceof Object[] ? Arrays.toString((Object[]) part) : String.valueOf(part));
        }
        return sb.toString();
    }
}
