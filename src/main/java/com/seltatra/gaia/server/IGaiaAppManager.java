/*
 * The binder interface through which clients drive the guest app manager. It installs, reinstalls
 * and uninstalls guests, queries their info and virtual users, follows install progress, and
 * registers IAppObserver callbacks. Stub attaches an implementation under a descriptor string, and
 * asInterface finds that object through queryLocalInterface.
 */
package com.seltatra.gaia.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.callback.IAppObserver;

/** The binder interface of the engine's app manager service. */
public interface IGaiaAppManager extends IInterface {

    AppProceedInfo installApk(String apkPath, int flags) throws RemoteException;

    AppProceedInfo installSystemApp(String pkgName, int flags) throws RemoteException;

    AppProceedInfo reinstall(String pkgName) throws RemoteException;

    void reinstallAll() throws RemoteException;

    boolean uninstall(String pkgName) throws RemoteException;

    GuestAppInfo getAppInfo(String pkgName) throws RemoteException;

    int[] getVuserIds(String pkgName) throws RemoteException;

    void register(IAppObserver observer) throws RemoteException;

    void unregister(IAppObserver observer) throws RemoteException;

    GInstallProgress getInstallProgress(String pkgName) throws RemoteException;

    int updateInstallProgress(GInstallProgress progress) throws RemoteException;

    void unhideGuest(String pkgName) throws RemoteException;

    /** The service's side: a local binder, which asInterface hands back within its process. */
    abstract class Stub extends Binder implements IGaiaAppManager {
        private static final String DESCRIPTOR = "com.seltatra.gaia.server.IGaiaAppManager";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this object
            // later.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGaiaAppManager asInterface(IBinder obj) {
            // A null binder gives null. A binder from another process also gives null, because it
            // has no local interface and no proxy class is made here.
            return obj == null ? null : (IGaiaAppManager) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
