package com.seltatra.gaia.client.core;

import android.app.Application;

import com.seltatra.bugreport.commons.BugReporter;
import com.seltatra.gaia.client.ext.pkg.PackageUtilsAdapter;
import com.seltatra.gaia.client.report.ExceptionReporter;
import com.seltatra.gaia.gserver.GaiaAppManagerService;

/** The host's entry to the engine: sets it up in the host process. */
public class GaiaClient {
    private static final GaiaClient instance = new GaiaClient();
    private PackageUtilsAdapter packageUtils;

    public interface InitCallback {
        void onInitialized();
    }

    public static GaiaClient getInstance() {
        return instance;
    }

    public void setExceptionListener(ExceptionListener listener) {
        ExceptionReporter.getInstance().setListener(listener);
    }

    /** Starts the app manager service in this process; the engine's reports go to bugReporter from here on. */
    public void init(Application application, BugReporter bugReporter, PackageUtilsAdapter packageUtils,
                     InitCallback callback) {
        GaiaCore.get().init(application);
        ExceptionReporter.getInstance().setBugReporter(bugReporter);
        this.packageUtils = packageUtils;
        GaiaAppManagerService.init(application);
        callback.onInitialized();
    }
}
