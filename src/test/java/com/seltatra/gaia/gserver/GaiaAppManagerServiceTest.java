/*
 * Exercises the guest-app manager singleton against a Robolectric host prepared by GaiaTestHost,
 * with apks built on the fly. The tests cover install, update flags, native-library and helper
 * rules, system apps and splits, reinstall, uninstall, restoring saved records, virtual users,
 * progress and unhiding. The observer turns each callback into a short string in events, so tests
 * can assert the exact order of start, added, updated, removed and end notices. Because the
 * service is one shared instance, tearDown unregisters the observer and uninstalls every package
 * the tests create, so no record carries into the next test.
 */
package com.seltatra.gaia.gserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.os.GaiaEnvironment;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.AppProceedInfo.Code;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.callback.IAppObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GaiaAppManagerServiceTest {
    private static final String PKG = "com.example.guest";
    private final GaiaAppManagerService service = GaiaAppManagerService.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * The action numbers seen in these logs are 1 for install, 2 for update and 3 for uninstall.
     */
    private final IAppObserver observer = new IAppObserver.Stub() {
        public void onRegistered(List<GuestAppInfo> installed, List<AppProceedInfo> proceeding) {
            events.add("registered " + installed.size() + " " + proceeding.size());
        }

        public void onProceedStart(AppProceedInfo info) {
            events.add("start " + info.action + " " + info.apkInfo.pkgName);
        }

        public void onProceedEnd(AppProceedInfo info) {
            events.add("end " + info.action + " " + info.code);
        }

        public void onPackageAdded(GuestAppInfo info) {
            events.add("added " + info.packageName);
        }

        public void onPackageUpdated(GuestAppInfo info) {
            events.add("updated " + info.packageName);
        }

        public void onPackageRemoved(String pkgName) {
            events.add("removed " + pkgName);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        // Each test rebuilds the host, the helper package and the service state before it runs.
        app = GaiaTestHost.start();
    }

    @After
    public void tearDown() {
        service.unregister(observer);
        for (String pkg : new String[]{PKG, "com.example.sys", "com.example.lib", "com.example.odex"}) {
            service.uninstall(pkg);
        }
    }

    /**
     * Builds a guest with classes.dex and an armeabi-v7a library, so it goes to the helper's
     * folder, and installs it with the given flags.
     */
    private AppProceedInfo install(int version, int flags) throws Exception {
        return service.installApk(GaiaTestHost.makeApk(PKG, version, true, "armeabi-v7a").getPath(), flags);
    }

    /**
     * The guest's folder on the helper side, where the tests expect installs that carry a 32-bit
     * library to land.
     */
    private File appDir(String pkg) {
        return GaiaEnvironment.getAppDir(pkg).toMirror();
    }

    /**
     * Returns the newest broadcast the host sent, and throws if none was sent.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void installApk() throws Exception {
        service.register(observer);
        AppProceedInfo result = install(3, 0);

        assertEquals(result.msg, Code.SUCCESS, result.code);
        assertTrue(new File(appDir(PKG), "base.apk").isFile());
        // armeabi-v7a libraries are expected under lib/arm, and the odex made from the dex under
        // oat/arm.
        assertTrue(new File(appDir(PKG), "lib/arm/libx.so").isFile());
        assertTrue(new String(Files.readAllBytes(new File(appDir(PKG), "oat/arm/base.odex").toPath())).contains("a guest's classes"));
        GuestAppInfo info = service.getAppInfo(PKG);
        assertEquals("3.0", info.versionName);
        // The first guest installed gets app id 10000.
        assertEquals(10000, info.appId);
        assertTrue(info.isLaunchInHelper());
        assertEquals(1f, service.getInstallProgress(PKG).getProgress(), 0f);
        // Registering first reports the current state (no installed and no ongoing apps), then
        // come the install's start, added and end notices.
        assertEquals("[registered 0 0, start 1 " + PKG + ", added " + PKG + ", end 1 SUCCESS]", events.toString());
        assertEquals(Intent.ACTION_PACKAGE_ADDED, lastBroadcast().getAction());
        assertEquals("package:" + PKG, lastBroadcast().getDataString());
    }

    @Test
    public void installApkErrors() throws Exception {
        File notApk = File.createTempFile("not", ".apk");
        Files.write(notApk.toPath(), "text".getBytes());
        String[][] cases = {
                {null, "apkPath == NULL"},
                {notApk.getPath() + ".gone", "apkPath not exist"},
                {notApk.getParent(), "apkPath is not file"},
                {notApk.getPath(), "apkFile extract baseInfo failed"},
                {GaiaTestHost.makeApk(PKG, 1, false, null).getPath(), "apkFile dex not exist"}};
        for (String[] c : cases) {
            AppProceedInfo result = service.installApk(c[0], 0);
            assertEquals(c[1], Code.APK_INVALID, result.code);
            assertEquals(c[1], result.msg);
        }
        // None of the failures leaves a record behind.
        assertNull(service.getAppInfo(PKG));
    }

    @Test
    public void updateFlags() throws Exception {
        install(3, 0);
        service.register(observer);
        // With the guest at version 3, flag 2 refuses version 4, flag 4 refuses the same version
        // 3, and flag 4 with version 4 updates.
        assertEquals(Code.CANCEL, install(4, 2).code);
        assertEquals(Code.UPDATE_NO_NEED, install(3, 4).code);
        assertEquals(Code.SUCCESS, install(4, 4).code);
        assertEquals(4, service.getAppInfo(PKG).versionCode);
        // An update keeps the app id the guest already had.
        assertEquals(10000, service.getAppInfo(PKG).appId);
        assertTrue(events.contains("updated " + PKG));
        assertTrue(events.contains("end 2 SUCCESS"));

        // an update to this app's own folder whose user data can't be moved there keeps the old record
        File userDataInMirror = GaiaEnvironment.getUserPackageDir(0, PKG).toMirror();
        File userDataHere = GaiaEnvironment.getUserPackageDir(0, PKG).toLocal();
        userDataInMirror.mkdirs();
        Files.write(new File(userDataInMirror, "data").toPath(), "data".getBytes());
        userDataHere.getParentFile().mkdirs();
        // A plain file where the user-data folder must go is what makes the move fail.
        userDataHere.createNewFile();
        // Version 5 has no native library, so it is placed in this app's own folder, unlike
        // versions 3 and 4.
        AppProceedInfo result = service.installApk(GaiaTestHost.makeApk(PKG, 5, true, null).getPath(), 4);
        assertEquals(Code.FILE_OP_ERROR, result.code);
        assertEquals(4, service.getAppInfo(PKG).versionCode);
    }

    @Test
    public void abiAndHelperRules() throws Exception {
        // no native library: installed in this app's own folder
        File plain = GaiaTestHost.makeApk(PKG, 1, true, null);
        assertEquals(Code.SUCCESS, service.installApk(plain.getPath(), 0).code);
        // Without a library the apk sits in the local app folder rather than the helper's, and the
        // guest isn't launched in the helper.
        assertTrue(new File(GaiaEnvironment.getAppDir(PKG), "base.apk").isFile());
        assertFalse(service.getAppInfo(PKG).isLaunchInHelper());
        // libraries only for an ABI the device lacks
        AppProceedInfo result = service.installApk(GaiaTestHost.makeApk("com.example.lib", 1, true, "x86").getPath(), 0);
        assertEquals(Code.FAIL, result.code);
        // The failure message names the ABIs the apk carries, here [x86].
        assertTrue(result.msg, result.msg.contains("[x86]"));
        // a 32-bit app without the 32-bit helper
        shadowOf(app.getPackageManager()).deletePackage(GaiaConfig.mirrorPackage());
        // With the helper package deleted, an armeabi-v7a guest has nowhere to run.
        result = service.installApk(GaiaTestHost.makeApk("com.example.lib", 1, true, "armeabi-v7a").getPath(), 0);
        assertEquals(Code.HELPER_NO_INSTALL, result.code);
    }

    @Test
    public void librariesAndRelatedApps() throws Exception {
        String optional = "<uses-library android:name=\"com.example.none\" android:required=\"false\"/>";
        // A missing library marked not required doesn't stop the install.
        assertEquals(Code.SUCCESS, service.installApk(GaiaTestHost.makeApk(PKG, 1, true, null, optional).getPath(), 0).code);
        String required = "<uses-library android:name=\"com.example.none\"/>";
        AppProceedInfo result = service.installApk(GaiaTestHost.makeApk("com.example.lib", 1, true, null, required).getPath(), 0);
        assertEquals(Code.USE_LIBRARY_INSTALL_FAIL, result.code);
        String gms = "<meta-data android:name=\"com.google.android.gms.version\" android:value=\"1\"/>";
        result = service.installApk(GaiaTestHost.makeApk("com.example.lib", 1, true, null, gms).getPath(), 0);
        // Declaring the Play services version makes the install need a related app the host lacks.
        assertEquals(Code.REL_APP_NOT_EXIST, result.code);
        assertNull(service.getAppInfo("com.example.lib"));
    }

    @Test
    public void installSystemApp() throws Exception {
        File split = GaiaTestHost.makeApk("com.example.sys", 2, false, null);
        File base = new File(split.getParent(), "base.apk");
        // makeApk uses a new temp folder on each call, so renameTo moves this base apk next to the
        // split.
        GaiaTestHost.makeApk("com.example.sys", 2, true, "armeabi-v7a").renameTo(base);
        GaiaTestHost.installHostPackage("com.example.sys", base.getPath());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.sys").applicationInfo.splitSourceDirs =
                new String[]{split.getPath()};

        assertEquals(Code.SUCCESS, service.installSystemApp("com.example.sys", 0).code);
        // A package the host doesn't know is rejected as an invalid apk.
        assertEquals(Code.APK_INVALID, service.installSystemApp("com.example.unknown", 0).code);
        GuestAppInfo info = service.getAppInfo("com.example.sys");
        // The split is copied into the guest's folder under its own file name.
        assertArrayEquals(new String[]{new File(appDir("com.example.sys"), split.getName()).getPath()}, info.splitCodePaths);
        assertTrue(new File(info.splitCodePaths[0]).isFile());

        // an apk without dex, its classes only in the odex of an instruction set the guest does not run on
        File odexApk = new File(Files.createTempDirectory("sys").toFile(), "base.apk");
        GaiaTestHost.makeApk("com.example.odex", 1, false, null).renameTo(odexApk);
        File odex = new File(odexApk.getParent(), "oat/arm64/base.odex");
        odex.getParentFile().mkdirs();
        // The odex is 0x90 zero bytes, with the dex header text at 0x10, one byte set at 0x30 and
        // the class text at 0x40.
        byte[] odexData = new byte[0x90];
        byte[] dex = "dex\n035\0".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(dex, 0, odexData, 0x10, dex.length);
        odexData[0x10 + 32] = 0x70;
        byte[] classes = "an odex's classes".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(classes, 0, odexData, 0x40, classes.length);
        Files.write(odex.toPath(), odexData);
        GaiaTestHost.installHostPackage("com.example.odex", odexApk.getPath());
        AppProceedInfo result = service.installSystemApp("com.example.odex", 0);
        assertEquals(result.msg, Code.SUCCESS, result.code);
        // The classes are expected in oat/arm/oat.odex next to the installed apk; reading it as
        // ISO-8859-1 maps every byte to one char, so the binary bytes can't upset the text search.
        assertTrue(new String(Files.readAllBytes(new File(new File(service.getAppInfo("com.example.odex").apkPath).getParent(), "oat/arm/oat.odex").toPath()),
                StandardCharsets.ISO_8859_1).contains("an odex's classes"));

        // a guest of split apks goes to the host's package installer
        service.unhideGuest("com.example.sys");
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        // The first session belongs to the split guest.
        assertEquals("com.example.sys", sessions.get(0).getAppPackageName());
    }

    @Test
    public void reinstall() throws Exception {
        install(3, 0);
        new File(appDir(PKG), "lib/arm/libx.so").delete();
        // Reinstalling rebuilds missing files, here the deleted library.
        assertEquals(Code.SUCCESS, service.reinstall(PKG).code);
        assertTrue(new File(appDir(PKG), "lib/arm/libx.so").isFile());
        assertEquals(Code.CANCEL, service.reinstall("com.example.unknown").code);

        new File(appDir(PKG), "lib/arm/libx.so").delete();
        // reinstallAll does its work in the background, so the test polls for the library every 50
        // ms, up to 100 times, which is about 5 seconds.
        service.reinstallAll();
        for (int i = 0; i < 100 && !new File(appDir(PKG), "lib/arm/libx.so").isFile(); i++) {
            Thread.sleep(50);
        }
        assertTrue(new File(appDir(PKG), "lib/arm/libx.so").isFile());
    }

    @Test
    public void uninstall() throws Exception {
        install(3, 0);
        service.register(observer);
        assertTrue(service.uninstall(PKG));
        assertNull(service.getAppInfo(PKG));
        assertFalse(appDir(PKG).exists());
        // One app is installed at registration, and the uninstall is action 3.
        assertEquals("[registered 1 0, start 3 " + PKG + ", removed " + PKG + ", end 3 SUCCESS]", events.toString());
        assertEquals(Intent.ACTION_PACKAGE_REMOVED, lastBroadcast().getAction());
        // A second uninstall of the same package reports false.
        assertFalse(service.uninstall(PKG));
        // init reloads the saved records, and the uninstalled app is not among them.
        GaiaAppManagerService.init(app);
        assertNull(service.getAppInfo(PKG));
    }

    @Test
    public void initRestoresSavedPackages() throws Exception {
        install(3, 0);
        // removePackage drops only the in-memory record; init restores it from what was saved,
        // with the same version name and app id.
        service.removePackage(PKG);
        assertNull(service.getAppInfo(PKG));
        GaiaAppManagerService.init(app);
        assertEquals("3.0", service.getAppInfo(PKG).versionName);
        assertEquals(10000, service.getAppInfo(PKG).appId);
    }

    @Test
    public void usersObserversAndProgress() throws Exception {
        assertNull(service.getInstallProgress("com.example.unknown"));
        assertArrayEquals(new int[0], service.getVuserIds(PKG));
        install(3, 0);
        GaiaEnvironment.getUserPackageDir(2, PKG).mkdirs();
        // The installed app has user 0, and making user 2's package folder adds user 2.
        assertArrayEquals(new int[]{0, 2}, service.getVuserIds(PKG));

        service.register(observer);
        // Unregistering right after registering means the later install reaches no callback, so
        // only the registration notice is logged.
        service.unregister(observer);
        install(4, 0);
        assertEquals("[registered 1 0]", events.toString());

        GInstallProgress reported = new GInstallProgress();
        reported.setPkgName(PKG);
        reported.setProgress(0.5f);
        // A reported progress of 0.5 is accepted with 0 and then returned by getInstallProgress.
        assertEquals(0, service.updateInstallProgress(reported));
        assertEquals(0.5f, service.getInstallProgress(PKG).getProgress(), 0f);
    }

    @Test
    public void unhideGuest() throws Exception {
        install(3, 0);
        service.unhideGuest(PKG);
        // Idling the main looper lets a posted activity start run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("content", intent.getData().getScheme());
        // The apk is offered through the host's own file provider as a content URI, typed with the
        // apk MIME type.
        assertEquals(GaiaConfig.hostPackage + ".self.fileprovider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
