/*
 * One shared instance holds the host's application context, set once by init, and every getter
 * reads the host's package manager, name and strings from it, so init has to run before any of
 * them.
 */
package com.seltatra.gaia.client.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/** The engine's view of its host app: its context, package manager, strings and process. */
public class GaiaCore {
    private static final GaiaCore instance = new GaiaCore();
    private Context context;

    public static GaiaCore get() {
        return instance;
    }

    /** Set up by GaiaClient.init with the host's Application. */
    public void init(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public PackageManager getHostPackageManager() {
        return context.getPackageManager();
    }

    public String getHostPackageName() {
        return context.getPackageName();
    }

    public String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Asks the framework for the current process's name.
     */
    public String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * Flags 0 only ask whether the package exists; NameNotFoundException means it is not installed
     * and gives false.
     */
    public boolean isHostAppInstalled(String packageName) {
        try {
            getHostPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
