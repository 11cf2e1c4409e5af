/*
 * A single shared client that forwards install, info lookup and uninstall calls to the app manager
 * service through its IGaiaAppManager interface, returning the service's answer unchanged.
 */
package com.seltatra.gaia.manager;

import android.os.RemoteException;

import com.seltatra.gaia.gserver.GaiaAppManagerService;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.IGaiaAppManager;

/** The client's handle to the app manager service, which runs in this process once GaiaAppManagerService.init has run. */
public class GaiaAppManager {
    private static final GaiaAppManager instance = new GaiaAppManager();
    /**
     * This is taken once, when the class loads, so whatever GaiaAppManagerService.getInstance
     * returns at that moment is the handle used for the rest of the process.
     */
    private final IGaiaAppManager service = IGaiaAppManager.Stub.asInterface(GaiaAppManagerService.getInstance());

    public static GaiaAppManager get() {
        return instance;
    }

    public AppProceedInfo installApk(String apkPath, int flags) {
        try {
            return service.installApk(apkPath, flags);
        } catch (RemoteException e) {
            // A RemoteException becomes an unchecked IllegalStateException with the original as
            // its cause, so callers need no checked handling.
            throw new IllegalStateException(e);
        }
    }

    public GuestAppInfo getAppInfo(String pkgName) {
        try {
            return service.getAppInfo(pkgName);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean uninstall(String pkgName) {
        try {
            return service.uninstall(pkgName);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
