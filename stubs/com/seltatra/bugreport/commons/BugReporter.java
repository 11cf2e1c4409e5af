// Stand-in for the crash-report service's client library: each report is written to the log
// instead of being sent to the service.
package com.seltatra.bugreport.commons;

import android.os.Bundle;
import android.util.Log;

public class BugReporter {
    private final String app;

    public BugReporter(String app) {
        this.app = app;
    }

    public void report(Throwable e, String key, Bundle args) {
        Log.e("BugReporter", app + " " + key + " " + args, e);
    }
}
