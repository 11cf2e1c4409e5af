package com.seltatra.gaia.client.report;

import android.os.Bundle;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GLog;

/** Reports the engine's errors with the package, process and kind they come from. */
public class ErrorReporter {
    private static final String tag = GaiaConfig.makeTag(ErrorReporter.class);
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter get() {
        return instance;
    }

    public void report(Throwable e, String pkgName, String process, String type, Bundle extra) {
        GLog.error(tag, "report " + type + " pkg=" + pkgName + " process=" + process + " extra=" + extra, e);
    }
}
