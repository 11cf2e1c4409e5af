/*
 * Runs a guest through the client-side GaiaAppManager from install to uninstall and prints each
 * result instead of asserting it. GaiaTestHost.start() must run first so that the host, helper and
 * service exist. The apk carries a dex and an armeabi-v7a library, and the install progress is
 * read straight from the service singleton.
 */
package com.seltatra.gaia.gserver;

import com.seltatra.gaia.manager.GaiaAppManager;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GuestAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Makes a guest apk, installs it in the engine, lists it and uninstalls it. */
@RunWith(RobolectricTestRunner.class)
public class GaiaExample {

    @Test
    public void installListUninstall() throws Exception {
        GaiaTestHost.start();
        File apk = GaiaTestHost.makeApk("com.example.guest", 3, true, "armeabi-v7a");
        GaiaAppManager manager = GaiaAppManager.get();

        AppProceedInfo result = manager.installApk(apk.getPath(), 0);
        // The message is printed only when it is set.
        System.out.println("install " + apk.getName() + ": " + result.code + (result.msg == null ? "" : " " + result.msg));

        GuestAppInfo info = manager.getAppInfo("com.example.guest");
        System.out.println("installed guest: " + info);
        System.out.println("install progress: " + GaiaAppManagerService.getInstance().getInstallProgress("com.example.guest"));

        System.out.println("uninstall: " + manager.uninstall("com.example.guest"));
        System.out.println("after uninstall: " + manager.getAppInfo("com.example.guest"));
    }
}
