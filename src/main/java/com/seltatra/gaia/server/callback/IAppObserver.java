/*
 * The callback interface the app manager service calls on registered observers. onRegistered hands
 * over the installed apps and the operations still under way; the other methods report each
 * operation's start and end and each package added, updated or removed.
 */
package com.seltatra.gaia.server.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;

import java.util.List;

/** Told by the app manager service of installs, updates and removals of guest apps. */
public interface IAppObserver extends IInterface {

    void onRegistered(List<GuestAppInfo> installed, List<AppProceedInfo> proceeding) throws RemoteException;

    void onProceedStart(AppProceedInfo info) throws RemoteException;

    void onProceedEnd(AppProceedInfo info) throws RemoteException;

    void onPackageAdded(GuestAppInfo info) throws RemoteException;

    void onPackageUpdated(GuestAppInfo info) throws RemoteException;

    void onPackageRemoved(String pkgName) throws RemoteException;

    /**
     * This Stub attaches no descriptor; it only returns itself as the binder.
     */
    abstract class Stub extends Binder implements IAppObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
