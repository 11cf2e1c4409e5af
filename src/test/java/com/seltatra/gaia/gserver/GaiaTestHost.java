/*
 * Test support shared by the Gaia tests: start() brings the engine up the way the app does, and
 * makeApk builds real guest apks. start() initializes GaiaCore, registers the helper package with
 * the shadow package manager, creates the Gaia32bit64bitProvider under its mirror URI's authority,
 * and only then initializes the app manager service. makeApk compiles a manifest with aapt and
 * repacks the result, adding a dex and a native library on request. installHostPackage lets tests
 * add host-side packages such as system apps.
 */
package com.seltatra.gaia.gserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Sets the host up as the app's start does, with the other-bitness helper app, and makes guest apks. */
class GaiaTestHost {

    static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        GaiaCore.get().init(app);
        // Without this helper package, installs of 32-bit guests fail with HELPER_NO_INSTALL, as
        // the service test shows; its sourceDir is left null.
        installHostPackage(GaiaConfig.mirrorPackage(), null);
        Robolectric.buildContentProvider(Gaia32bit64bitProvider.class).create(Gaia32bit64bitProvider.MIRROR_URI.getAuthority());
        GaiaAppManagerService.init(app);
        return app;
    }

    /** A package the host has installed, with its apk at sourceDir. */
    static void installHostPackage(String pkg, String sourceDir) {
        // Only the names and the source dir are set; every other field of the info keeps its
        // default.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static File makeApk(String pkg, int versionCode, boolean dex, String abi) throws Exception {
        // Builds the apk with no extra application XML.
        return makeApk(pkg, versionCode, dex, abi, "");
    }

    /**
     * An apk made by aapt from a one-activity manifest (appXml added inside its application), with a
     * classes.dex if dex and lib/<abi>/libx.so if abi is set.
     */
    static File makeApk(String pkg, int versionCode, boolean dex, String abi, String appXml) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        // The versionName is the version code plus ".0", so version 3 becomes "3.0".
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode + ".0\">"
                + "<application>" + appXml + "<activity android:name=\".Main\"><intent-filter>"
                + "<action android:name=\"android.intent.action.MAIN\"/><category android:name=\"android.intent.category.LAUNCHER\"/>"
                + "</intent-filter></activity></application></manifest>").getBytes(StandardCharsets.UTF_8));
        File plain = new File(dir, "plain.apk");
        // Needs aapt on the PATH and the framework resources at this fixed path; any nonzero exit
        // aborts with IllegalStateException.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", plain.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        File apk = new File(dir, pkg + ".apk");
        try (ZipFile in = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // A fresh entry that copies only the name is written, so the stream picks
                // compression and sizes itself rather than taking them from aapt's entry.
                out.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream data = in.getInputStream(entry)) {
                    data.transferTo(out);
                }
            }
            // The dex text is what the service tests later look for in the installed odex.
            if (dex) {
                out.putNextEntry(new ZipEntry("classes.dex"));
                out.write("dex\n035\0 a guest's classes".getBytes(StandardCharsets.UTF_8));
            }
            if (abi != null) {
                // The library goes under lib/<abi>/, so armeabi-v7a gives lib/armeabi-v7a/libx.so.
                out.putNextEntry(new ZipEntry("lib/" + abi + "/libx.so"));
                out.write("\177ELF a guest's library".getBytes(StandardCharsets.UTF_8));
            }
        }
        return apk;
    }
}
