/*
 * One shared instance holds two sinks that are set separately and may each be null: report sends
 * the throwable to the bug reporter if one is set, otherwise to the log with its key and args, and
 * then also to the listener if there is one.
 */
package com.seltatra.gaia.client.report;

import android.os.Bundle;

import com.seltatra.bugreport.commons.BugReporter;
import com.seltatra.gaia.LogTag;
import com.seltatra.gaia.client.core.ExceptionListener;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * The engine's exception reports: each goes to the crash-report service given to GaiaClient.init
 * (to the log before that) and to the host's ExceptionListener.
 */
public class ExceptionReporter {
    private static final String TAG = LogTag.of(ExceptionReporter.class);
    private static final ExceptionReporter instance = new ExceptionReporter();
    /**
     * Null until GaiaClient.init sets it; reports made before then go only to the log.
     */
    private BugReporter bugReporter;
    private ExceptionListener listener;

    public static ExceptionReporter getInstance() {
        return instance;
    }

    public void setBugReporter(BugReporter bugReporter) {
        this.bugReporter = bugReporter;
    }

    public void setListener(ExceptionListener listener) {
        this.listener = listener;
    }

    public void report(Throwable e, String key, Bundle args) {
        if (bugReporter != null) {
            bugReporter.report(e, key, args);
        } else {
            GaiaLog.error(TAG, key + " " + args, e);
        }
        // The listener takes only Exception, so an Error or other Throwable reaches the bug
        // reporter or log but never the listener.
        if (listener != null && e instanceof Exception) {
            listener.onException(key, (Exception) e);
        }
    }
}
