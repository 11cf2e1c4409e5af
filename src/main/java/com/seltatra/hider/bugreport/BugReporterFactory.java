package com.seltatra.hider.bugreport;

import android.content.Context;

import com.seltatra.bugreport.commons.BugReporter;

/** Makes the crash-report service's client for this app. */
public class BugReporterFactory {

    public static BugReporter create(Context context) {
        return new BugReporter(context.getPackageName());
    }
}
