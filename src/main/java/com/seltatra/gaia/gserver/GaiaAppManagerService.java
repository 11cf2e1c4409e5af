/*
 * Installs, reinstalls and uninstalls guest packages, and keeps the in-memory table of installed
 * packages that remote observers query and subscribe to. The public entry points installApk,
 * installSystemApp and reinstall each build an AppProceedInfo and pass it to doInstall. doInstall
 * holds a per-package monitor while it runs an InstallSession through runInstall: parse, copy
 * files, copy native libraries, generate optimized files, then save. Every step records its
 * failure on the session, and the later steps stop once the session is finished. The package table
 * is filled only by the PackageDataManager listener callbacks. A read-write lock guards that table
 * and also serializes every observer broadcast. Package files live either locally or in a "mirror"
 * side, which is reached through a provider URI chosen from the app's ABIs.
 */
package com.seltatra.gaia.gserver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.R;
import com.seltatra.gaia.RelatedAppPolicy;
import com.seltatra.gaia.Tracer;
import com.seltatra.gaia.client.core.GaiaCore;
import com.seltatra.gaia.client.core.HelperProcess;
import com.seltatra.gaia.client.policy.PackagePolicy;
import com.seltatra.gaia.client.report.ErrorReporter;
import com.seltatra.gaia.exception.DiskNoSpaceException;
import com.seltatra.gaia.helper.compat.BuildCompat;
import com.seltatra.gaia.helper.compat.NativeLibraryHelperCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.FileCompat;
import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;
import com.seltatra.gaia.helper.interfaces.ProgressListener;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.utils.DexUtils;
import com.seltatra.gaia.helper.utils.FileUtils;
import com.seltatra.gaia.helper.utils.GLog;
import com.seltatra.gaia.helper.utils.OatUtils;
import com.seltatra.gaia.helper.utils.PathUtils;
import com.seltatra.gaia.helper.utils.PkgUtils;
import com.seltatra.gaia.manager.GaiaAppManager;
import com.seltatra.gaia.naked.compat.android.content.pm.ApplicationInfoCompat2;
import com.seltatra.gaia.os.GaiaEnvironment;
import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.remote.ApkInfo;
import com.seltatra.gaia.remote.AppProceedInfo;
import com.seltatra.gaia.remote.GInstallProgress;
import com.seltatra.gaia.remote.GuestAppInfo;
import com.seltatra.gaia.server.Gaia32bit64bitProvider;
import com.seltatra.gaia.server.IGaiaAppManager;
import com.seltatra.gaia.server.am.AppIdAllocator;
import com.seltatra.gaia.server.am.GaiaActivityManagerService;
import com.seltatra.gaia.server.callback.IAppObserver;
import com.seltatra.gaia.server.pm.PackageDataManager;
import com.seltatra.gaia.server.pm.PackageG;
import com.seltatra.gaia.server.pm.PackageParserG;
import com.seltatra.gaia.server.pm.PackageSettingG;
import com.seltatra.gaia.server.pm.SharedLibraryInstaller;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide binder stub that also acts as the listener passed to packageStore.scan, so changes
 * in the package store arrive through addPackage, updatePackage and removePackage.
 */
public class GaiaAppManagerService extends IGaiaAppManager.Stub implements PackageDataManager.Listener {

    /**
     * Extras key under which unhideGuest sends the package name and unhideApp reads it back, so
     * both sides must use this same constant.
     */
    private static final String GUEST_APK_KEY = ".GUEST_APK";

    private static final String tag = GaiaConfig.makeTag(GaiaAppManagerService.class);

    /**
     * Eager singleton behind a private constructor; init must run once before any install so the
     * id allocator is ready and the table is filled.
     */
    private static final GaiaAppManagerService instance = new GaiaAppManagerService();

    /**
     * Shared allocator, initialized in startService and used by saveInstalledPackage to give each
     * saved package its app id.
     */
    private static final AppIdAllocator idAllocator = new AppIdAllocator();

    private final PackageDataManager packageStore = PackageDataManager
            .get();

    /**
     * Guards packages and callbacks; the write lock is also held around every broadcast, because a
     * RemoteCallbackList beginBroadcast/finishBroadcast pair must not overlap with another one.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Maps package name to PackageG; filled only through the listener callbacks, never written
     * directly by the install steps.
     */
    private final Map<String, PackageG> packages = new HashMap<>();

    private RemoteCallbackList<IAppObserver> callbacks = new RemoteCallbackList<>();

    /**
     * Last AppProceedInfo per package, replaced on each install or uninstall and never removed;
     * register reports only entries still proceeding.
     */
    private final Map<String, AppProceedInfo> proceedInfos = new ConcurrentHashMap<>();

    /**
     * Monitor objects created on first use and never removed, so every caller asking for the same
     * package name gets the same object for the process lifetime.
     */
    private final Map<String, Object> pkgLocks = new HashMap<>();

    /**
     * One progress object per package, reset and reused on later installs, so getInstallProgress
     * and updateInstallProgress always address the current run.
     */
    private final ConcurrentMap<String, GInstallProgress> installProgresses = new ConcurrentHashMap<>();

    public static GaiaAppManagerService getInstance() {
        return instance;
    }

    public static void init(Context context) {
        getInstance().startService(context);
    }

    private GaiaAppManagerService() {
    }

    /**
     * The allocator is initialized before scanning, and the scan reports stored packages back
     * through this object's listener methods.
     */
    private void startService(Context context) {
        idAllocator.init();
        scanApps();
    }

    private void scanApps() {
        GLog.debug(tag, "scanApps start ");
        packageStore.scan(this);
        GLog.debug(tag, "scanApps over ");
    }

    /**
     * Get-or-create runs entirely under the pkgLocks monitor, so two threads racing on the same
     * name cannot end up with different lock objects.
     */
    private Object getPkgLock(String pkg) {
        synchronized (pkgLocks) {
            Object pkgLock = pkgLocks.get(pkg);
            if (pkgLock == null) {
                pkgLock = new Object();
                pkgLocks.put(pkg, pkgLock);
            }
            return pkgLock;
        }
    }

    private void putProceedInfo(String pkg, AppProceedInfo proceedInfo) {
        proceedInfos.put(pkg, proceedInfo);
    }

    @Override
    public AppProceedInfo reinstall(String pkgName) {
        PackageG pkg = getPackage(pkgName);
        if (pkg == null) {
            return new AppProceedInfo(2, GaiaUserHandle.VUSER_ALL).make(AppProceedInfo.Code.CANCEL, "imported package (" + pkgName + ") has not exist, cancel reinstall.");
        }
        return reinstallPackage(pkg);
    }

    @Override
    public void reinstallAll() {
        Lock lock = rwLock.readLock();
        lock.lock();
        try {
            for (PackageG pkg : packages.values()) {
                reinstallAsync(pkg);
            }
        } finally {
            lock.unlock();
        }
    }

    public void reinstallAsync(final PackageG pkg) {
        new Thread() {
            @Override
            public void run() {
                reinstallPackage(pkg);
            }
        }.start();
    }

    /**
     * Picks an install source in this order: the host's installed copy when the stored package's
     * compareVersion against it is zero or less, then a temp copy of the mirror files, then the
     * stored apk, then the host copy regardless of version, else CANCEL with a broken-package
     * state message. It runs synchronously on the calling thread.
     */
    private AppProceedInfo reinstallPackage(PackageG pkg) {
        PackageSettingG pkgSetting = pkg.mPackageSettingG;
        AppProceedInfo proceedInfo = new AppProceedInfo(2, GaiaUserHandle.VUSER_ALL);

        // Bits 0x80 and 0x08 are added to the host's flags; bit 0x08 makes doInstall skip its
        // TERMINATE_IF_EXIST and version-not-newer checks, so a reinstall always proceeds.
        final int installFlag = PkgUtils.getInstallFlags(pkgSetting.packageName) | 0x88;

        if (pkgSetting.isNeedMigrate() && !PackagePolicy.isExcludedFromMigration(pkgSetting.packageName)) {
            // When migrateToLauncher fails it has already marked proceedInfo FILE_OP_ERROR, so
            // that result is returned as it stands.
            if (!migrateToLauncher(proceedInfo, pkgSetting)) {
                return proceedInfo;
            }
        }


        PackageManager pm = GaiaCore.get().getHostPackageManager();
        PackageInfo pkgInfo = null;
        // NameNotFoundException leaves pkgInfo null, which means the host has no copy; srcApkInfo
        // then stays null and no host source is used.
        try {
            pkgInfo = pm.getPackageInfo(pkgSetting.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        ApkInfo srcApkInfo = null;
        if (pkgInfo != null) {
            String sourceDir = PkgUtils.getSourceDir(pkgInfo.applicationInfo);
            boolean isPrivilegedApp = PkgUtils.isPrivilegedApp(pkgInfo);
            srcApkInfo = new ApkInfo(pkgSetting.packageName, sourceDir, isPrivilegedApp);
        }

        // Set only when the package is neither usable from the host nor installed in the mirror,
        // so the stored apk is tried next.
        boolean needApkFile = false;
        if (srcApkInfo != null && pkg.compareVersion(pkgInfo) <= 0) {
            // The same ApkInfo object is passed as both the source and the system info, so
            // parsePackage's identity check can make the install depend on the system copy.
            return doInstall(proceedInfo, srcApkInfo, srcApkInfo, installFlag);
        } else if (pkgSetting.isInstalledInMirror()) {
            // The temp dir doubles as a per-package marker, checked and made under the package
            // monitor. A second reinstall that finds it already present cancels instead of sharing
            // it. It is deleted after doInstall returns or throws, and on every path that falls
            // through.
            GFile tmpApkDir = new GFile(GaiaEnvironment.getTmpDir(), ".install." + pkgSetting.packageName + ".tmp");
            synchronized (getPkgLock(pkgSetting.packageName)) {
                if (tmpApkDir.exists()) {
                    String msg = "another reinstall thread is running for pkg(" + pkgSetting.packageName + ")";
                    return proceedInfo.make(AppProceedInfo.Code.CANCEL, msg);
                }
                try {
                    FileUtils.createDir(tmpApkDir);
                } catch (IOException e) {
                    String msg = "create tmpApkDir(" + tmpApkDir.getAbsolutePath() + ") failed: " + e.getMessage();
                    GLog.error(tag, msg, e);
                    return proceedInfo.make(AppProceedInfo.Code.FILE_OP_ERROR, msg);
                }
            }
            // Collects every .apk under the mirror app dir and remembers the one named base.apk;
            // without a base.apk nothing is copied and the temp dir is dropped.
            String[] allSrcFiles = FileCompat.listFiles(new GFile(pkgSetting.appPath), true);
            List<String> apkSrcFiles = new LinkedList<>();
            String baseApkSrc = null;
            for (String path : allSrcFiles) {
                if (path.endsWith(".apk")) {
                    apkSrcFiles.add(path);
                    if (path.endsWith(File.separator + "base.apk")) {
                        baseApkSrc = path;
                    }
                }
            }
            if (baseApkSrc != null && apkSrcFiles.size() > 0) {
                try {
                    for (String src : apkSrcFiles) {
                        // Each apk lands in the temp dir under its own file name, so the base apk
                        // becomes tmpApkDir/base.apk, the path read back just below.
                        FileCompat.copyFromProvider(
                                Gaia32bit64bitProvider.MIRROR_URI, new GFile(src),
                                new GFile(tmpApkDir, new File(src).getName()),
                                null
                        );
                    }
                    ApkInfo apkInfo = ApkInfo.getApkInfo(new GFile(tmpApkDir, "base.apk").getAbsolutePath());
                    if (apkInfo != null) {
                        // Keeps the mirror path of the base apk so parsePackage treats that old
                        // base apk as the source and deletes it when replacing the package files.
                        apkInfo.apkPathOrig = baseApkSrc;
                        try {
                            return doInstall(proceedInfo, apkInfo, srcApkInfo, installFlag);
                        } finally {
                            FileUtils.deleteDir(tmpApkDir);
                        }
                    }
                } catch (IOException e) {
                    GLog.error(tag, "copy mirror apk files of pkg(" + pkgSetting.packageName + ") failed: " + e.getMessage(), e);
                }
            }
            // Reached when there is no base.apk, a copy threw, or the copied base apk could not be
            // read; needApkFile stays false, so control goes on to the host-copy fallback or
            // CANCEL.
            FileUtils.deleteDir(tmpApkDir);
        } else {
            needApkFile = true;
        }

        if (needApkFile) {
            File pkgOrigApkFile = new File(pkgSetting.apkPath);
            // The stored apk is used only if it still exists and is readable; otherwise control
            // falls through to the host copy.
            if (pkgOrigApkFile.exists() && pkgOrigApkFile.canRead()) {
                ApkInfo apkInfo = ApkInfo.getApkInfo(pkgSetting.apkPath);
                if (apkInfo != null) {
                    return doInstall(proceedInfo, apkInfo, srcApkInfo, installFlag);
                }
            }
        }
        // With no host copy left, the message is also stored as the package's state message, so
        // observers can see why the package is broken.
        if (srcApkInfo == null) {
            String msg = GaiaCore.get().getString(R.string.loaded_package_broken_package_none_system, pkgSetting.packageName);
            PackageDataManager.get().setStateMsg(pkg, msg);
            return proceedInfo.make(AppProceedInfo.Code.CANCEL, msg);
        } else {
            return doInstall(proceedInfo, srcApkInfo, srcApkInfo, installFlag);
        }
    }

    @Override
    public AppProceedInfo installApk(String apkPath, int flags) {
        AppProceedInfo proceedInfo = new AppProceedInfo(1, GaiaUserHandle.VUSER_ALL);
        if (apkPath == null) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "apkPath == NULL");
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "apkPath not exist");
        }
        if (!apkFile.isFile()) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "apkPath is not file");
        }
        if (!apkFile.canRead()) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "apkFile not readable");
        }
        ApkInfo apkInfo = ApkInfo.getApkInfo(apkPath, false);
        if (apkInfo == null) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "apkFile extract baseInfo failed");
        }
        // If the given file is the system's own copy of the package, the system ApkInfo object
        // replaces it, so the identity check in parsePackage holds; any other apk must contain dex
        // or it is rejected.
        ApkInfo sysApkInfo = ApkInfo.getApkInfoSys(apkInfo.pkgName);
        if (sysApkInfo != null && new File(apkInfo.apkPath).equals(new File(sysApkInfo.apkPath))) {
            apkInfo = sysApkInfo;
        } else if (!DexUtils.hasDexInApks(apkInfo.apkPath, apkInfo.splitApk)) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "apkFile dex not exist");
        }
        return doInstall(proceedInfo, apkInfo, sysApkInfo, flags);
    }

    @Override
    public AppProceedInfo installSystemApp(String pkgName, int flags) {
        AppProceedInfo proceedInfo = new AppProceedInfo(1, GaiaUserHandle.VUSER_ALL);
        ApkInfo apkInfo = ApkInfo.getApkInfoSys(pkgName);
        if (apkInfo == null) {
            return proceedInfo.make(AppProceedInfo.Code.APK_INVALID, "package(" + pkgName + ") not exist in system");
        }
        return doInstall(proceedInfo, apkInfo, apkInfo, flags);
    }

    /**
     * The whole install, including all runInstall steps, runs under the package's monitor, so two
     * installs of the same package run one after the other. The returned AppProceedInfo is the
     * same object the caller passed in. Any Throwable from runInstall is reported and then
     * rethrown as a RuntimeException.
     */
    private AppProceedInfo doInstall(AppProceedInfo proceedInfo, final ApkInfo srcApkInfo, final ApkInfo srcSysApkInfo, int flags) {
        GLog.verboseFormat(tag, "install apkInfo=%s apkInfoSys=%s flags=%s", srcApkInfo, srcSysApkInfo, flags);

        synchronized (getPkgLock(srcApkInfo.pkgName)) {
            srcApkInfo.ensureCached();
            proceedInfo.setApkInfo(srcApkInfo);
            PackageG oldPkg = getPackage(srcApkInfo.pkgName);
            if (oldPkg == null) {
                proceedInfo.action = 1;
            } else {
                proceedInfo.action = 2;
                // The table is keyed by package name, so this can only trip when a stored
                // PackageG's own packageName differs from the key it is stored under.
                if (!oldPkg.packageName.equals(srcApkInfo.pkgName)) {
                    return proceedInfo.make(AppProceedInfo.Code.FAIL,
                            "Weird inconsistent packageName('" + oldPkg.packageName + "' vs '" + srcApkInfo.pkgName + "') for package: " + srcApkInfo.apkPath);
                }

                // The early exits apply only when the existing package reports isRightState and
                // bit 8 is clear. Bit 2 cancels outright. Bit 4 returns UPDATE_NO_NEED when
                // compareVersion is zero or more; for example, flags 4 with an equal installed
                // version returns UPDATE_NO_NEED.
                if (oldPkg.isRightState() && (flags & 8) == 0) {
                    if (((flags & 2) != 0)) {
                        return proceedInfo.make(AppProceedInfo.Code.CANCEL, "cancel updating due to TERMINATE_IF_EXIST");
                    } else if ((flags & 4) != 0
                            && oldPkg.compareVersion(srcApkInfo.getPackageInfo()) >= 0) {
                        return proceedInfo.make(AppProceedInfo.Code.UPDATE_NO_NEED, "cancel updating due to version not newer");
                    }
                }
            }
            // Stored before the session begins, so an observer that registers during the install
            // receives it in its list of proceeding operations.
            putProceedInfo(srcApkInfo.pkgName, proceedInfo);

            GInstallProgress progress = installProgresses.get(srcApkInfo.pkgName);
            if (progress == null) {
                progress = new GInstallProgress();
                progress.setPkgName(srcApkInfo.pkgName);
                installProgresses.put(srcApkInfo.pkgName, progress);
            } else {
                progress.reset();
            }
            if (oldPkg != null) {
                String state = GaiaCore.get().getString(R.string.loaded_package_updating_state, oldPkg.packageName);
                PackageDataManager.get().setStateMsg(oldPkg, state);
            }
            InstallSession installSess = new InstallSession(srcApkInfo, srcSysApkInfo, flags, proceedInfo, progress);
            installSess.oldPackage = oldPkg;
            // A brand-new package without bit 0x80 starts as NEED_DELETE; updates and bit-0x80
            // installs start as NEED_FIX. parsePackage later overwrites this with the parsed
            // package's state.
            if (oldPkg == null && ((flags & 0x80) == 0)) {
                installSess.targetState = PackageG.State.NEED_DELETE;
            } else {
                installSess.targetState = PackageG.State.NEED_FIX;
            }
            try {
                runInstall(installSess, true);
            } catch (Throwable e) {
                GLog.error(tag, "install ", e);
                ErrorReporter.get().report(e, srcApkInfo.pkgName, GaiaCore.get().getProcessName(),
                        "INSTALL_FAILED", null);
                throw new RuntimeException(e);
            }
            return installSess.proceedInfo;
        }
    }


    /**
     * Runs the five steps in a fixed order, giving each its own progress window: 0–0.1 parse,
     * 0.1–0.35 copy, 0.35–0.4 libraries, 0.4–0.9 optimized files, 0.9–0.95 save. A step that fails
     * has already called fail, which sends the end broadcast. So the checks after each step simply
     * return, and only a full success sends ACTION_PACKAGE_ADDED to the guest apps.
     */
    private void runInstall(InstallSession session, final boolean notify) {
        session.begin("installPackageAsFirstUser performance", 0, notify);
        session.progress.setProgresses(0, 0.1f, 20000, true);
        GLog.concat(tag, new Object[]{"installPackageAsFirstUser path: ", session.apkInfo.apkPath,
                " dependsSystem:", session.hasFlag(32)});

        parsePackage(session);
        if (session.isFinished()) {
            return;
        }
        GLog.debugFormat(tag, "pkg:%s versionName:%s versionCode:%s", session.parsedPackage.packageName,
                session.parsedPackage.mVersionName, session.parsedPackage.mVersionCode);
        session.logStep("install(" + session.apkInfo.pkgName + ") prepare OK using: ");

        session.progress.setProgresses(0.1f, 0.35f, 0, true);

        copyFiles(session, 0.1f, 0.35f);
        if (session.isFinished()) {
            return;
        }
        session.logStep("install(" + session.apkInfo.pkgName + ") copy files OK using: ");

        session.progress.setProgresses(0.35f, 0.4f, 10000, true);
        copyLibrariesIfNeeded(session);
        if (session.isFinished()) {
            return;
        }
        session.logStep("install(" + session.apkInfo.pkgName + ") copy libraries OK using: ");

        // The weight grows with dex size but never drops below 60000. For example, 60,000,000 dex
        // bytes gives 100000, while 12,000,000 bytes gives 20000 and is raised to 60000; sizes up
        // to 36,000,000 bytes all get the floor.
        long progressWeight = session.dexBytes / 600;
        if (progressWeight < 60000) {
            progressWeight = 60000;
        }
        session.progress.setProgresses(0.4f, 0.9f, progressWeight, true);
        generateOat(session);
        if (session.isFinished()) {
            return;
        }
        session.logStep("install(" + session.apkInfo.pkgName + ") generate oat-files OK using: ");

        session.progress.setProgresses(0.9f, 0.95f, 10000, true);
        saveInstalledPackage(session);
        if (session.isFinished()) {
            return;
        }
        session.logStep("install(" + session.apkInfo.pkgName + ") save package OK using: ");

        session.progress.setProgresses(1, 1, 0, true);
        session.succeed();
        sendPackageAdded(session.apkInfo.pkgName);
    }


    /**
     * Carries the mutable state passed from one install step to the next on a single thread; the
     * finished flag is the signal that stops runInstall.
     */
    private static class InstallSession {
        public final ApkInfo apkInfo;
        public final ApkInfo sysApkInfo;
        public final GInstallProgress progress;
        /**
         * Receives the final code and message through make; it is the object doInstall returns to
         * its caller.
         */
        private AppProceedInfo proceedInfo;
        public final int flags;
        /**
         * True only when begin broadcast a start, so finish sends the end broadcast only as its
         * counterpart.
         */
        private boolean started;
        private boolean finished;
        private Tracer tracker;
        /**
         * Set in begin and written by saveInstalledPackage as the first-install and last-update
         * time.
         */
        private long startTime;
        public int stepId;


        public PackageG.State targetState;
        public PackageG oldPackage;

        /**
         * Result of PackageParserG; its state, split paths and PackageSettingG are rewritten by
         * later steps before it is saved.
         */
        public PackageG parsedPackage;

        /**
         * Starts as the given apk, but becomes the system apk when dex must be taken from
         * pre-optimized system files.
         */
        public GFile apkFile;
        public NativeLibraryHelperCompat.ABIHelper abiHelper;
        public Uri providerUri;
        /**
         * True when the chosen provider is the mirror provider; most GFile paths below are turned
         * into their mirror form with forMirror based on this.
         */
        public boolean installToMirror;
        public GFile appDir;
        public GFile libDir;
        public boolean dependSystem;
        public boolean dependSystemApk;
        public boolean dependSystemOat;
        public boolean hasDexExt;

        public GFile oatFile;

        public GFile targetApk;
        public List<String> splitPaths;

        /**
         * Files copied to their mirror counterpart at the same relative path, as opposed to
         * copyMapping, whose entries are copied from a source path to a different target path.
         */
        public List<String> copySources;
        public Map<String, String> copyMapping;
        public long totalCopyBytes;

        /**
         * Destination paths of code files to optimize; dexBytes adds up the sizes of their
         * sources, because the destinations may not exist yet.
         */
        public List<String> dexFiles;

        public long dexBytes;

        public InstallSession(ApkInfo apkInfo, ApkInfo sysApkInfo, int flags, AppProceedInfo proceedInfo, GInstallProgress progress) {
            this.apkInfo = apkInfo;
            this.sysApkInfo = sysApkInfo;
            this.flags = flags;
            this.proceedInfo = proceedInfo;
            this.progress = progress;
        }

        /**
         * The start broadcast goes out before the tracer starts; started records whether it was
         * sent, and startTime later becomes the install timestamp.
         */
        private void begin(String steps, int stepId, boolean notify) {
            if (notify) {
                GaiaAppManagerService.getInstance().broadcastProceedStart(proceedInfo);
            }
            this.started = notify;
            this.finished = false;
            this.stepId = stepId;
            this.tracker = new Tracer(steps);
            this.startTime = System.currentTimeMillis();
            this.tracker.start();
        }

        /**
         * Repeated calls send no second end broadcast, but they set progress-end again each time.
         */
        private void finish() {
            if (started && !finished) {
                GaiaAppManagerService.getInstance().broadcastProceedEnd(proceedInfo);
            }
            this.finished = true;
            progress.setProceedEnd(true);
        }

        public boolean isFinished() {
            return finished;
        }

        public void succeed() {
            GLog.infoFormat(tag, "install package(%s) finished OK", proceedInfo.apkInfo.pkgName);
            proceedInfo.make(AppProceedInfo.Code.SUCCESS, null);
            finish();
        }

        /**
         * The result is filled in before finish broadcasts the end, so observers receive the
         * failure code and message in onProceedEnd.
         */
        public void fail(AppProceedInfo.Code code, String msg) {
            this.proceedInfo.make(code, msg);
            finish();
            GLog.warnFormat(tag, "install package(%s) failed: %s", proceedInfo.apkInfo.pkgName, proceedInfo.msg);
        }

        /**
         * True when any bit of expFlag is set in the session flags.
         */
        public boolean hasFlag(int expFlag) {
            return ((expFlag & flags) != 0);
        }

        public void logStep(String msg) {
            GLog.debug(tag, tracker.mark(msg).summary());
        }

    }

    /**
     * Validates the parsed apk and chooses the provider and ABI. It may move existing data between
     * local and mirror, and decides whether the package runs from the system copy. It deletes the
     * old package files, creates the app and lib dirs, and extracts pre-optimized dex when needed.
     * Finally it plans what copyFiles and generateOat will do and installs libraries and related
     * apps. Each failure calls session.fail and returns.
     */
    private void parsePackage(final InstallSession session) {
        // Cleared first, so a parse that throws leaves no stale package from an earlier run.
        session.parsedPackage = null;
        try {
            session.parsedPackage = PackageParserG.parse(session.apkInfo);
        } catch (Throwable e) {
            GLog.exception(tag, e);
            session.fail(AppProceedInfo.Code.APK_INVALID, "apkFile parse failed: " + e.getMessage());
            return;
        }
        if (session.parsedPackage == null || session.parsedPackage.packageName == null) {
            session.fail(AppProceedInfo.Code.APK_INVALID, "apkFile parse failed");
            return;
        }

        // Checked only on updates: the parsed name must match the name the caller asked to
        // install.
        if (session.oldPackage != null && !session.parsedPackage.packageName.equals(session.apkInfo.pkgName)) {
            session.fail(AppProceedInfo.Code.FAIL,
                    "Weird inconsistent packageName('" + session.parsedPackage.packageName + "' vs '" + session.apkInfo.pkgName + "') for package: " + session.apkInfo.apkPath);
            return;
        }
        GLog.verboseFormat(tag, "parsePackage version=%s vs (%s)%s",
                ApplicationInfoCompat2.Util.getLongVersionCode(session.parsedPackage.applicationInfo),
                session.parsedPackage.mVersionCodeMajor, session.parsedPackage.mVersionCode);
        session.apkFile = new GFile(session.apkInfo.apkPath);
        session.abiHelper = NativeLibraryHelperCompat.getAbiHelper(session.apkInfo);
        String primaryAbi = session.abiHelper.getPrimaryAbi();
        if (primaryAbi == null) {
            String msg = "we current have none support for app(" + session.apkInfo.pkgName + ") in these abis: " + Arrays.toString(session.abiHelper.getSupportedAbis());
            session.fail(AppProceedInfo.Code.FAIL, msg);
            return;
        }

        // A null URI means the helper needed for the app's ABIs is not installed.
        session.providerUri = resolveProvider(session.apkInfo.pkgName, session.abiHelper.getSupportedAbis());
        if (session.providerUri == null) {
            session.fail(AppProceedInfo.Code.HELPER_NO_INSTALL, "helper not been installed");
            return;
        }
        session.installToMirror = session.providerUri.equals(Gaia32bit64bitProvider.MIRROR_URI);
        GLog.verboseFormat(tag, "installToMirror(%s): %s", session.installToMirror, session.providerUri);
        // Installing to the mirror also needs the helper process to be startable by other apps.
        if (session.installToMirror && !HelperProcess.canBeStartedByOther()) {
            session.fail(AppProceedInfo.Code.HELPER_NO_REL_START, "helper can not been start by other");
            return;
        }

        // For an old package that has state flag 1 and is not excluded from migration, user 0's
        // package, data and external dirs are moved to whichever side the new install uses, but
        // only if the old app dir sits on the other side.
        if (session.oldPackage != null && session.oldPackage.hasAnyStateFlags(1) && !PackagePolicy.isExcludedFromMigration(session.apkInfo.pkgName)) {
            GFile appDir = new GFile(session.oldPackage.mPackageSettingG.appPath);
            boolean isInMirror = appDir.isInMirror();
            if (session.installToMirror != isInMirror) {
                GFile srcAppDir = GaiaEnvironment.getUserPackageDir(0, session.apkInfo.pkgName);
                GFile srcDataDir = GaiaEnvironment.getUserDataDir(0, session.apkInfo.pkgName);
                GFile srcExternalDataDir = GaiaEnvironment.getUserExternalDir(0, session.apkInfo.pkgName);
                try {
                    if (session.installToMirror) {
                        FileCompat.moveToMirror(srcAppDir, null);
                        FileCompat.moveToMirror(srcDataDir, null);
                        FileCompat.moveToMirror(srcExternalDataDir, null);
                    } else {
                        FileCompat.moveFromMirror(srcAppDir.toMirror(), null);
                        FileCompat.moveFromMirror(srcDataDir.toMirror(), null);
                        FileCompat.moveFromMirror(srcExternalDataDir.toMirror(), null);
                    }

                } catch (IOException e) {
                    if (e instanceof DiskNoSpaceException) {
                        GLog.error(tag, "No enough space left on disk.", e);
                        session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                    } else {
                        GLog.error(tag, "Unable to recover data for this app.", e);
                        session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to recover data for this app.");
                    }
                    return;
                }
            }
        }

        boolean chkDexExist = DexUtils.hasDexInApks(session.apkInfo.apkPath, session.apkInfo.splitApk);
        GLog.debugFormat(tag, "chkDexExist(%s): %s", session.apkInfo.pkgName, chkDexExist);
        PreOptimizedApk preOptimized = null;
        // Uses reference equality, not equals, so only callers that passed one object as both
        // arguments (installSystemApp, reinstall from the host copy, installApk given the system
        // path) can depend on the system.
        session.dependSystem = (session.sysApkInfo != null && session.apkInfo == session.sysApkInfo);
        if (session.dependSystem) {
            preOptimized = PreOptimizedApk.load(session.apkFile);
            // Running from the system copy needs pre-optimized files for the primary ABI and, if
            // present, the secondary ABI. Even then, an apk that has its own dex is copied and
            // compiled locally unless bit 32 is set; for example, a system apk with dex and flags
            // 0 ends with dependSystem false.
            if (isAbiSupported(preOptimized, session.abiHelper)) {
                if (chkDexExist && !session.hasFlag(32)) {
                    session.dependSystem = false;
                }
            } else {
                session.dependSystem = false;
            }
        }
        session.dependSystemApk = session.dependSystemOat = session.dependSystem;
        // Updates keep the old package's state. A new package with bit 128 gets NEED_FIX plus a
        // temp setting saved through saveTemp, so a record exists while the install runs. Any
        // other new package is NEED_DELETE.
        if (session.oldPackage != null) {
            session.parsedPackage.state = session.oldPackage.state;
            session.parsedPackage.stateMsg = session.oldPackage.stateMsg;
        } else if (session.hasFlag(128)) {
            session.parsedPackage.state = PackageG.State.NEED_FIX;

            String msg = GaiaCore.get().getString(R.string.loaded_package_updating_state, session.apkInfo.pkgName);
            session.parsedPackage.stateMsg = msg;
            PackageSettingG ps = new PackageSettingG();
            ps.packageName = session.apkInfo.pkgName;
            ps.appPath = GaiaEnvironment.getAppDir(session.apkInfo.pkgName).forMirror(session.installToMirror).getAbsolutePath();
            ps.apkPath = GaiaEnvironment.getBaseApk(session.apkInfo.pkgName).forMirror(session.installToMirror).getAbsolutePath();
            // Same layout as session.libDir below: appPath/lib, plus the primary ABI dir name on
            // Lollipop and later.
            ps.libPath = ps.appPath + File.separator + "lib" + (BuildCompat.isAtLeastLollipop() ? File.separator + session.abiHelper.getPrimaryAbiDirName() : "");
            ps.dexFilePaths = new String[0];
            ps.primaryAbi = session.abiHelper.getPrimaryAbi();
            ps.supportedAbis = session.abiHelper.getSupportedAbis();
            ps.secondaryAbi = session.abiHelper.getSecondaryAbi();
            ps.runningAbi = ps.primaryAbi;
            ps.dependSystem = session.dependSystem;
            session.parsedPackage.mPackageSettingG = ps;
            try {
                packageStore.saveTemp(session.parsedPackage);
            } catch (final IOException e) {
                if (e instanceof DiskNoSpaceException) {
                    GLog.error(tag, "No enough space left on disk.", e);
                    session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                } else {
                    GLog.error(tag, "Unable to save installing package temp info.", e);
                    session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to save installing package temp info.");
                }
                return;
            }

        } else {
            session.parsedPackage.state = PackageG.State.NEED_DELETE;
        }
        session.targetState = session.parsedPackage.state;
        // remove old apk, split, lib and oat files if needed
        if (session.oldPackage != null && !session.oldPackage.mPackageSettingG.dependSystem) {

            boolean oldInMirror = session.oldPackage.mPackageSettingG.isInstalledInMirror();
            GFile srcApk = GaiaEnvironment.getBaseApk(session.oldPackage.packageName).forMirror(oldInMirror);
            if (!chkDexExist
                    || (!srcApk.equals(session.apkFile) && (session.apkInfo.apkPathOrig == null || srcApk.equals(
                    new GFile(session.apkInfo.apkPathOrig))))) {
                FileCompat.delete(srcApk, oldInMirror);
                if (session.oldPackage.splitCodePaths != null) {
                    for (String path : session.oldPackage.splitCodePaths) {
                        FileCompat.delete(GaiaEnvironment.getSplitApk(session.oldPackage.packageName, path).forMirror(oldInMirror), oldInMirror);
                    }
                }
            }
            FileCompat.delete(new GFile(session.oldPackage.mPackageSettingG.libPath), oldInMirror);
            FileCompat.delete(new GFile(session.oldPackage.mPackageSettingG.appPath, "oat"), oldInMirror);
        }


        session.appDir = GaiaEnvironment.getAppDir(session.parsedPackage.packageName).forMirror(session.installToMirror);
        session.libDir = new GFile(session.appDir, "lib");
        if (BuildCompat.isAtLeastLollipop()) {
            session.libDir = new GFile(session.libDir, session.abiHelper.getPrimaryAbiDirName());
        }
        try {
            // Both dirs are created with mode 0755 on the side this install uses; a failure stops
            // the install before any file is copied.
            FileCompat.mkdirs(session.appDir, 0755, session.installToMirror);
            FileCompat.mkdirs(session.libDir, 0755, session.installToMirror);
        } catch (IOException e) {
            GLog.error(tag, "mkdirs failed", e);
            session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "mkdirs failed");
            ErrorReporter.get().report(new RuntimeException("mkdirs failed", e), session.parsedPackage.packageName,
                    "supervisor", "INSTALL_FAIL", null);
            return;
        }

        session.hasDexExt = false;

        // An apk with no dex that still does not depend on the system needs the system's
        // pre-optimized classes, which are usable only on Lollipop and later. The dex is extracted
        // into the oat dir, and the apk itself is then taken from the system copy.
        if (!chkDexExist && !session.dependSystem) {
            if (session.sysApkInfo == null) {
                String msg = "Ask to install pre-optimized app(" + session.apkInfo.pkgName + ") but system got none actually";
                session.fail(AppProceedInfo.Code.APK_INVALID, msg);
                ErrorReporter.get().report(new RuntimeException(msg), session.parsedPackage.packageName,
                        "supervisor", "INSTALL_PRE_BUILD", null);
                return;
            }
            if (preOptimized == null) {
                preOptimized = PreOptimizedApk.load(new File(session.sysApkInfo.apkPath));
            }
            if (!preOptimized.hasClasses()) {
                String msg = "No classes found in any readable file for pre-optimized app(" + session.apkInfo.pkgName + ").";
                session.fail(AppProceedInfo.Code.OAT_NO_READABLE, msg);
                ErrorReporter.get().report(new RuntimeException(msg), session.parsedPackage.packageName,
                        "supervisor", "INSTALL_PRE_BUILD", null);
                return;
            }
            if (!BuildCompat.isAtLeastLollipop()) {
                String msg = "Can not get classes from any readable file for pre-optimized app(" + session.apkInfo.pkgName + ").";
                session.fail(AppProceedInfo.Code.OAT_NO_READABLE, msg);
                ErrorReporter.get().report(new RuntimeException(msg), session.parsedPackage.packageName,
                        "supervisor", "INSTALL_PRE_BUILD", null);
                return;
            }
            session.apkFile = new GFile(session.sysApkInfo.apkPath);
            session.dependSystemApk = session.dependSystemOat = true;

            // The oat dir is rebuilt locally from scratch so no stale extracted dex remains.
            // oatFile already names the mirror form, because the whole dir is moved there
            // afterward when installing to the mirror.
            GFile oatDir = GaiaEnvironment.getOatDir(session.apkInfo.pkgName);
            FileUtils.deleteDir(oatDir);
            try {
                FileUtils.mkdirs(oatDir);
                session.hasDexExt = OatUtils.extractDex(oatDir.getAbsolutePath(), preOptimized.getClasses());
                session.oatFile = oatDir.forMirror(session.installToMirror);
                FileUtils.chmod(oatDir.getAbsolutePath(), 0755);
                if (session.installToMirror) {
                    FileCompat.moveToMirror(oatDir, null);
                }
            } catch (DiskNoSpaceException e) {
                GLog.error(tag, "No enough space left on disk.", e);
                session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                return;
            } catch (Throwable e) {
                String msg = "Failed to get classes from any readable file for pre-optimized app(" + session.apkInfo.pkgName + ").";
                GLog.error(tag, msg, e);
                session.fail(AppProceedInfo.Code.FILE_OP_ERROR, msg);
                ErrorReporter.get().report(new RuntimeException(msg, e), session.parsedPackage.packageName,
                        "supervisor", "INSTALL_PRE_BUILD", null);
                return;
            }
        }

        session.targetApk = null;
        session.splitPaths = null;
        session.copySources = new LinkedList<>();
        session.copyMapping = new HashMap<>();
        session.totalCopyBytes = 0;

        session.dexFiles = new LinkedList<>();
        session.dexBytes = 0;

        if (!session.dependSystem) {
            session.targetApk = GaiaEnvironment.getBaseApk(session.apkInfo.pkgName).forMirror(
                    session.installToMirror);
            session.splitPaths = new LinkedList<>();
            // needCopy holds when the source is the local counterpart of the mirror target, so it
            // is copied to the mirror at the same relative path. needRename holds when the source
            // is some other path, for example the reinstall temp base.apk. When the source already
            // is the target, neither applies and nothing is copied.
            boolean needCopy = session.apkFile.toMirror().equals(session.targetApk);
            boolean needRename = !session.apkFile.equals(session.targetApk);
            if (needCopy) {
                session.copySources.add(session.apkFile.getAbsolutePath());
                session.totalCopyBytes += session.apkFile.length();
            } else if (needRename) {
                session.copyMapping.put(session.apkFile.getAbsolutePath(), session.targetApk.getAbsolutePath());
                session.totalCopyBytes += session.apkFile.length();
            }
            // The dex is registered at its destination path, while its size comes from the source,
            // because the destination may not exist until copyFiles runs.
            if (chkDexExist) {
                session.dexFiles.add(session.targetApk.getAbsolutePath());
                session.dexBytes += session.apkFile.length();
            } else if (session.hasDexExt) {
                session.dexFiles.add(session.oatFile.getAbsolutePath());
                session.dexBytes += session.oatFile.length();
            }
            if (session.parsedPackage.splitCodePaths != null) {
                for (String spath : session.parsedPackage.splitCodePaths) {
                    File spathFile = new File(spath);
                    // Split paths that are missing or are directories are skipped. Each kept split
                    // gets a target named after its file and follows the same copy-or-rename
                    // choice as the base apk.
                    if (!spathFile.exists() || spathFile.isDirectory())
                        continue;
                    GFile targetSplitFile = GaiaEnvironment.getSplitApk(session.apkInfo.pkgName, spathFile.getName()).forMirror(session.installToMirror);
                    session.splitPaths.add(targetSplitFile.getAbsolutePath());
                    if (needCopy) {
                        session.copySources.add(spath);
                        session.totalCopyBytes += spathFile.length();
                    } else if (needRename) {
                        session.copyMapping.put(spath, targetSplitFile.getAbsolutePath());
                        session.totalCopyBytes += spathFile.length();
                    }
                    if (DexUtils.hasDex(spathFile)) {
                        session.dexFiles.add(targetSplitFile.getAbsolutePath());
                        session.dexBytes += spathFile.length();
                    }
                }
            }
        } else {
            // The package runs straight from the system files, so the target apk and split paths
            // are the system ones and nothing is copied.
            session.targetApk = new GFile(session.apkFile.getAbsolutePath());

            if (session.parsedPackage.splitCodePaths != null) {
                session.splitPaths = Arrays.asList(session.parsedPackage.splitCodePaths);
            } else {
                session.splitPaths = new LinkedList<>();
            }
        }

        // Every required library must install; any failure other than running out of space is
        // reported as USE_LIBRARY_INSTALL_FAIL.
        if (session.parsedPackage.usesLibraries != null) {
            for (String libraryName : session.parsedPackage.usesLibraries) {
                try {
                    SharedLibraryInstaller.install(libraryName, session.installToMirror);
                } catch (DiskNoSpaceException e) {
                    GLog.error(tag, "No enough space left on disk.", e);
                    session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                    return;
                } catch (Throwable e) {
                    final String msg = "install used library(" + libraryName + ") failed";
                    GLog.error(tag, msg, e);
                    session.fail(AppProceedInfo.Code.USE_LIBRARY_INSTALL_FAIL, msg);
                    ErrorReporter.get().report(new RuntimeException(msg, e), session.parsedPackage.packageName,
                            "supervisor", "INSTALL", null);
                    return;
                }
            }
        }
        if (session.parsedPackage.usesLibrariesOptional != null) {
            // An optional library that fails to install is removed through the iterator, so the
            // saved package no longer lists it, and the install continues.
            for (Iterator<String> itor = session.parsedPackage.usesLibrariesOptional.iterator(); itor.hasNext(); ) {
                String libraryName = itor.next();
                try {
                    SharedLibraryInstaller.install(libraryName, session.installToMirror);
                } catch (DiskNoSpaceException e) {
                    GLog.error(tag, "No enough space left on disk.", e);
                    session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                    return;
                } catch (Throwable e) {
                    String msg = "install used library(" + libraryName + ")(optional) failed";
                    GLog.error(tag, msg);
                    itor.remove();
                }
            }
        }
        // Each related app is looked up on the host first. A missing MUST app fails the install; a
        // missing optional one is logged and still passed to installSystemApp. Related apps are
        // installed with bit 0x80 added, so a new one starts in NEED_FIX with a temp record. A
        // failed MUST install still stops this install unless RelatedAppPolicy allows ignoring it.
        LinkedHashMap<String, PkgUtils.DependStatus> dependencies = PkgUtils.getDependencies(session.parsedPackage);
        if (dependencies.size() > 0) {
            PackageManager pm = GaiaCore.get().getHostPackageManager();
            for (Map.Entry<String, PkgUtils.DependStatus> ent : dependencies.entrySet()) {
                String packageName = ent.getKey();
                PkgUtils.DependStatus status = ent.getValue();
                try {
                    pm.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    String msg = "related app(" + packageName + ") not exist in system";
                    if (status == PkgUtils.DependStatus.MUST) {
                        session.fail(AppProceedInfo.Code.REL_APP_NOT_EXIST, msg);
                        return;
                    }
                    GLog.error(tag, msg + ", skip");
                }
                AppProceedInfo relatedAppResult = installSystemApp(packageName,
                        PkgUtils.getInstallFlags(packageName) | 0x80);
                if (relatedAppResult.isFailed()) {
                    String msg = "related app(" + packageName + ") install failed: " + relatedAppResult.msg;
                    if (status == PkgUtils.DependStatus.MUST) {
                        GLog.error(tag, msg, new RuntimeException(msg));
                        if (RelatedAppPolicy.canIgnoreFailure(packageName)) {
                            continue;
                        }
                        session.fail(AppProceedInfo.Code.REL_APP_INSTALL_FAIL, msg);
                        return;
                    } else {
                        GLog.error(tag, msg + ", skip");
                    }
                }
            }
        }
        GLog.verboseFormat(tag, "package(%s) dependSystem=%s hasExtDex=%s installToMirror=%s, dexFiles=%s",
                session.parsedPackage.packageName,
                session.dependSystem,
                session.hasDexExt,
                session.installToMirror,
                session.dexFiles);
    }

    /**
     * Splits the window between beginProgress and endProgress by byte share, with copiedLen
     * carried across both loops. For example, in the window 0.1–0.35 with 100 MB in total, a 40 MB
     * file covers 0.1 to 0.2 and a following 60 MB file covers 0.2 to 0.35.
     */
    private void copyFiles(final InstallSession session,
                           final float beginProgress, final float endProgress) {
        final float progressRange = endProgress - beginProgress;
        long copiedLen = 0;
        for (String src : session.copySources) {
            GFile srcFile = new GFile(src);
            long segLength = srcFile.length();
            float beginSubProgress = beginProgress + progressRange *
                    copiedLen / session.totalCopyBytes;
            float endSubProgress = beginSubProgress + progressRange *
                    segLength / session.totalCopyBytes;
            try {
                copyToMirror(srcFile, session.progress, beginSubProgress, endSubProgress);
                copiedLen += segLength;
            } catch (IOException e) {
                // remove the partially copied file in the mirror
                FileCompat.delete(srcFile.toMirror(), true);
                if (e instanceof DiskNoSpaceException) {
                    GLog.error(tag, "No enough space left on disk.", e);
                    session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                } else {
                    GLog.error(tag, "Unable to copy the package file to mirror.", e);
                    session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to copy the package file to mirror.");
                }

                return;
            }
        }
        for (Map.Entry<String, String> ent : session.copyMapping.entrySet()) {
            GFile srcFile = new GFile(ent.getKey());
            GFile dstFile = new GFile(ent.getValue());
            long segLength = srcFile.length();
            float beginSubProgress = beginProgress + progressRange *
                    copiedLen / session.totalCopyBytes;
            float endSubProgress = beginSubProgress + progressRange *
                    segLength / session.totalCopyBytes;
            try {
                copyFile(srcFile, dstFile, session.progress, beginSubProgress, endSubProgress, session.installToMirror);
                // Each renamed copy is made readable and executable (0755) on the destination side
                // before its bytes count toward progress.
                FileCompat.chmod(dstFile, 0755, false, session.installToMirror);
                copiedLen += segLength;
            } catch (IOException e) {
                // A failed copy removes the target base apk, whichever entry failed.
                FileCompat.delete(session.targetApk, session.installToMirror);
                if (e instanceof DiskNoSpaceException) {
                    GLog.error(tag, "No enough space left on disk.", e);
                    session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                } else {
                    GLog.error(tag, "Unable to copy the package file.", e);
                    session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to copy the package file.");
                }
                return;
            }
        }
    }

    /**
     * Parcelable task that start hands to the provider at providerUri, where onMirrorRun copies
     * native libraries into libDir. The parcel constructor must read the same fields in the same
     * order as writeToParcel writes them: superclass state, pkgName, libDir, abiHelper. A negative
     * result code, with the text under RESULT_MESSAGE, marks failure.
     */
    private static class ChkInstallCopyLibraries extends MirrorRunnable {
        private static final String RESULT_MESSAGE = "result_message";

        public static final Parcelable.Creator<ChkInstallCopyLibraries> CREATOR = new Parcelable.Creator<ChkInstallCopyLibraries>() {
            @Override
            public ChkInstallCopyLibraries createFromParcel(Parcel source) {
                return new ChkInstallCopyLibraries(source);
            }

            @Override
            public ChkInstallCopyLibraries[] newArray(int size) {
                return new ChkInstallCopyLibraries[size];
            }
        };

        private static void exec(InstallSession session) {
            ChkInstallCopyLibraries runnable = new ChkInstallCopyLibraries();
            runnable.pkgName = session.apkInfo.pkgName;
            runnable.libDir = session.libDir;
            runnable.abiHelper = session.abiHelper;
            if (session.copySources.size() > 0) {
                runnable.abiHelper = null; // resolved again from the copied apk in onMirrorRun
            }

            // A negative return from start fails the session with the message taken from the
            // result bundle.
            if (runnable.start(session.providerUri) < 0) {
                Bundle data = runnable.getResultBundle();
                String msg = data.getString(RESULT_MESSAGE);
                session.fail(AppProceedInfo.Code.FILE_OP_ERROR, msg);
                ErrorReporter.get().report(new RuntimeException(msg), session.parsedPackage.packageName,
                        "supervisor", "INSTALL_FAIL", null);
            }
        }

        private String pkgName;
        private GFile libDir;
        private NativeLibraryHelperCompat.ABIHelper abiHelper;

        @Override
        protected void onMirrorRun() {
            // The ABI helper is rebuilt from the base apk at its installed path, which copyFiles
            // has already filled.
            if (abiHelper == null) {
                abiHelper = NativeLibraryHelperCompat.getAbiHelper(ApkInfo.getApkInfo(
                        GaiaEnvironment.getBaseApk(pkgName).getAbsolutePath())
                );
            }
            // A negative return from copyNativeLibrary becomes the task's result code, together
            // with the helper's error text.
            int ret = abiHelper.copyNativeLibrary(libDir);
            if (ret < 0) {
                setResultCode(ret);
                getResultBundle().putString(RESULT_MESSAGE, "copy native library failed: " + abiHelper.getError());
                return;
            }
            try {
                // The lib dir itself gets mode 0755, and the ABI dir gets 0755 recursively.
                FileUtils.chmodDir(libDir.getParent(), 0755);
                FileUtils.chmodAll(libDir.getAbsolutePath(), 0755, true);
            } catch (IOException e) {
                setResultCode(-1);
                getResultBundle().putString(RESULT_MESSAGE, "copy libraries failed: " + e.getMessage());
                return;
            }
        }

        private ChkInstallCopyLibraries() {
        }

        private ChkInstallCopyLibraries(Parcel in) {
            super(in);
            pkgName = in.readString();
            libDir = FileUtils.readGFile(in);
            abiHelper = in.readParcelable(NativeLibraryHelperCompat.ABIHelper.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(pkgName);
            FileUtils.writeGFile(dest, libDir);
            dest.writeParcelable(abiHelper, flags);
        }
    }

    private void copyLibrariesIfNeeded(final InstallSession session) {
        // Installs that depend on the system skip this step, so their libDir stays as the empty
        // dir parsePackage created.
        if (!session.dependSystem) {
            ChkInstallCopyLibraries.exec(session);
        }
    }


    /**
     * Optimizes each file in dexFiles with the primary ABI, writing output to a path derived from
     * the file, package and ABI. The first failure stops the loop and is reported with that output
     * path as "odex-path".
     */
    private void generateOat(final InstallSession session) {
        final String primaryAbi = session.abiHelper.getPrimaryAbi();
        for (String dexFile : session.dexFiles) {
            File dexPath = new File(dexFile);
            String oatPath = OatUtils.getOatPath(dexPath, session.parsedPackage.packageName, primaryAbi);
            try {
                OatUtils.generateOat(dexPath, oatPath, primaryAbi, session.installToMirror);
            } catch (Throwable e) {
                String msg = "generate optimized file(" + oatPath + ") failed";
                GLog.error(tag, msg, e);
                session.fail(AppProceedInfo.Code.OAT_GEN_FAIL, "Generate optimized apk failed.");
                Bundle extra = new Bundle();
                extra.putString("odex-path", oatPath);
                ErrorReporter.get().report(e, session.parsedPackage.packageName,
                        "supervisor", "INSTALL", extra);
                return;
            }
        }
    }

    /**
     * Finishes an install by moving user 0's package dir to the new side if the side changed, then
     * writing paths, ABIs, flags, app id and canonical dex paths into the package settings, and
     * saving. An update reuses the old settings object, so fields not set here and
     * firstInstallTime carry over; a new package uses the temp settings made in parsePackage when
     * present.
     */
    private void saveInstalledPackage(final InstallSession session) {
        if (session.oldPackage != null) {
            boolean oldIsInMirror = session.oldPackage.mPackageSettingG.isInstalledInMirror();
            if (oldIsInMirror != session.installToMirror) {
                GFile userDataDir = GaiaEnvironment.getUserPackageDir(0, session.apkInfo.pkgName);
                // Copies first and removes the source only after the copy succeeds, so a copy that
                // throws leaves the original dir in place.
                try {
                    // move data of user 0 between the mirror and the current side
                    if (oldIsInMirror) {
                        FileCompat.copyFromMirror(userDataDir.toMirror(), null);
                        FileCompat.remove(userDataDir.toMirror());
                    } else {
                        FileCompat.copyToMirror(userDataDir.toLocal(), null);
                        FileCompat.remove(userDataDir.toLocal());
                    }
                } catch (IOException e) {
                    if (e instanceof DiskNoSpaceException) {
                        GLog.error(tag, "No enough space left on disk.", e);
                        session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
                        return;
                    } else {
                        GLog.error(tag, "Unable to move current/mirror package data dir.", e);
                        session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to move current/mirror package data dir.");
                        return;
                    }
                }
            }
        }
        session.parsedPackage.splitCodePaths = session.splitPaths.toArray(new String[session.splitPaths.size()]);

        final PackageSettingG ps;
        if (session.oldPackage != null) {
            ps = session.oldPackage.mPackageSettingG;
            ps.lastUpdateTime = session.startTime;
        } else {
            if (session.parsedPackage.mPackageSettingG == null) {
                ps = new PackageSettingG();
            } else {
                ps = session.parsedPackage.mPackageSettingG;
            }
            ps.firstInstallTime = session.startTime;
            ps.lastUpdateTime = session.startTime;
        }
        session.parsedPackage.mPackageSettingG = ps;

        ps.splitCodePaths = session.splitPaths.toArray(new String[session.splitPaths.size()]);
        ps.packageName = session.parsedPackage.packageName;
        ps.appPath = session.appDir.getAbsolutePath();
        ps.apkPath = session.targetApk.getAbsolutePath();
        ps.libPath = session.libDir.getAbsolutePath();
        ps.primaryAbi = session.abiHelper.getPrimaryAbi();
        ps.supportedAbis = session.abiHelper.getSupportedAbis();
        ps.secondaryAbi = session.abiHelper.getSecondaryAbi();
        ps.runningAbi = ps.primaryAbi;
        ps.dependSystem = session.dependSystem;
        ps.dependSystemApk = session.dependSystemApk;
        ps.dependSystemOat = session.dependSystemOat;
        ps.hasDexExt = session.hasDexExt;

        // The allocated id is passed through getVappId before it is stored in the settings.
        int appId = idAllocator.allocate(session.parsedPackage);
        ps.appId = GaiaUserHandle.getVappId(appId);

        ps.dexFilePaths = new String[session.dexFiles.size()];
        int dexIdx = 0;

        ps.launchable = session.parsedPackage.isLaunchable();

        // Stored as canonical paths; any failure stops the save with FAIL before anything is
        // written.
        for (String dexFilePath : session.dexFiles) {
            try {
                ps.dexFilePaths[dexIdx++] = new File(dexFilePath).getCanonicalPath();
            } catch (IOException e) {
                String msg = "NEVER HAPPEN: calc canonical path of file(" + dexFilePath + ") failed";
                GLog.error(tag, msg, e);
                session.fail(AppProceedInfo.Code.FAIL, msg);
                ErrorReporter.get().report(new RuntimeException(msg, e), session.parsedPackage.packageName,
                        "supervisor", "INSTALL", null);
                return;
            }
        }

        try {
            // State is cleared only here, just before saving, so an install that failed at an
            // earlier step leaves the package in its NEED_FIX, NEED_DELETE or old state.
            session.parsedPackage.state = PackageG.State.DEFAULT;
            session.parsedPackage.stateMsg = null;
            session.parsedPackage.clearStateFlags();
            packageStore.save(session.parsedPackage);
        } catch (final IOException e) {
            if (e instanceof DiskNoSpaceException) {
                GLog.error(tag, "No enough space left on disk.", e);
                session.fail(AppProceedInfo.Code.DISK_NO_SPACE, "No enough space left on disk.");
            } else {
                GLog.error(tag, "Unable to save installed package info.", e);
                session.fail(AppProceedInfo.Code.FILE_OP_ERROR, "Unable to save installed package info.");
            }
            return;
        }
    }

    private void copyToMirror(GFile srcFile, final GInstallProgress progress,
                              final float beginProgress, final float endProgress) throws IOException {
        GLog.debugFormat(tag, "copy to mirror: %s", srcFile.getAbsolutePath());

        final float difProgress = endProgress - beginProgress;
        final long totalBytes = srcFile.length();
        // The listener adds up chunk sizes and maps them into the given window. For example, a
        // window of 0.1–0.2 with 50 of 200 bytes copied gives 0.1 + 0.1 × 50 / 200 = 0.125.
        FileCompat.copyToMirror(srcFile, new ProgressListener<Long>() {
            private long total = 0;

            @Override
            public void onProgress(Long size) {
                total += size;
                progress.setProgress(beginProgress + (difProgress * total / totalBytes));
            }
        });
    }

    private void copyFile(GFile srcFile, GFile dstFile, final GInstallProgress progress,
                          final float beginProgress, final float endProgress, boolean dstFileInMirror) throws IOException {
        GLog.debugFormat(tag, "copy file '%s' to '%s'", srcFile.getAbsolutePath(), dstFile.getAbsolutePath());

        final float difProgress = endProgress - beginProgress;
        final long totalBytes = srcFile.length();
        // Same progress mapping as copyToMirror; dstFileInMirror tells FileCompat which side the
        // destination is on.
        FileCompat.copy(srcFile, dstFile, new ProgressListener<Long>() {
            private long total = 0;

            @Override
            public void onProgress(Long size) {
                total += size;
                progress.setProgress(beginProgress + (difProgress * total / totalBytes));
            }
        }, dstFileInMirror);
    }

    private boolean isAbiSupported(PreOptimizedApk preOptimized, NativeLibraryHelperCompat.ABIHelper abiHelper) {
        // The pre-optimized files must include the primary ABI dir, and also the secondary ABI dir
        // when the app has a secondary ABI.
        if (preOptimized.hasAbi(abiHelper.getPrimaryAbiDirName())
                && (abiHelper.getSecondaryAbi() == null || preOptimized.hasAbi(abiHelper.getSecondaryAbiDirName()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the 32-bit or 64-bit provider URI, or null when the helper needed for that choice is
     * not installed. Packages that prefer 64-bit get 64-bit when this build is 64-bit or a 64-bit
     * helper is present, and fall back to 32-bit otherwise. Others follow their filtered ABIs: a
     * 64-bit build sends 32-bit-only apps to the 32-bit helper, and a 32-bit build sends apps with
     * any 64-bit ABI to the 64-bit helper.
     */
    private Uri resolveProvider(String pkg, String[] supportAbis) {
        if (PackagePolicy.prefers64Bit(pkg)) {
            if (GaiaConfig.is64Bit) {
                return Gaia32bit64bitProvider.URI_64BIT;
            } else if (NativeLibraryHelperCompat.supported64BitAbis != null
                    && GaiaCore.get().isHostAppInstalled(GaiaConfig.helperPackage64)) {
                return Gaia32bit64bitProvider.URI_64BIT;
            } else {
                return Gaia32bit64bitProvider.URI_32BIT;
            }
        } else {
            String[] sup = NativeLibraryHelperCompat.filterSupportedAbis(supportAbis);
            if (GaiaConfig.is64Bit) {
                if (NativeLibraryHelperCompat.isOnly32Bit(sup)) {
                    if (GaiaCore.get().isHostAppInstalled(GaiaConfig.helperPackage32)) {
                        return Gaia32bit64bitProvider.URI_32BIT;
                    } else {
                        return null;
                    }
                } else {
                    return Gaia32bit64bitProvider.URI_64BIT;
                }
            } else {
                if (NativeLibraryHelperCompat.has64Bit(sup)) {
                    if (GaiaCore.get().isHostAppInstalled(GaiaConfig.helperPackage64)) {
                        return Gaia32bit64bitProvider.URI_64BIT;
                    } else {
                        return null;
                    }
                } else {
                    return Gaia32bit64bitProvider.URI_32BIT;
                }
            }
        }
    }

    @Override
    public boolean uninstall(String pkgName) {

        synchronized (getPkgLock(pkgName)) {
            PackageG pkg = getPackage(pkgName);
            if (pkg != null && pkg.mPackageSettingG != null) {
                uninstallLocked(pkg.mPackageSettingG, true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Deletes the package from the store, then sends ACTION_PACKAGE_REMOVED to guest apps. Any
     * failure is turned into a FAIL result instead of being thrown, and the end broadcast is sent
     * from finally whenever a start was sent.
     */
    private void uninstallLocked(PackageSettingG ps, boolean notify) {
        GLog.debugFormat(tag, "uninstallPackageLocked with pkg(%s)", ps.packageName);
        AppProceedInfo proceedInfo = new AppProceedInfo(3, GaiaUserHandle.VUSER_ALL);
        proceedInfo.setApkInfo(new ApkInfo(ps.packageName, ps.apkPath, ps.splitCodePaths));
        putProceedInfo(ps.packageName, proceedInfo);
        if (notify) {
            broadcastProceedStart(proceedInfo);
        }
        try {
            packageStore.delete(ps.packageName);
            sendPackageRemoved(ps.packageName);

            proceedInfo.success();
        } catch (Throwable e) {
            GLog.exception(tag, e);
            proceedInfo.make(AppProceedInfo.Code.FAIL, "Weired fail to uninstall package(" + ps.packageName + "): " + e.getMessage());
        } finally {
            if (notify) {
                broadcastProceedEnd(proceedInfo);
            }
        }
    }

    @Override
    public GuestAppInfo getAppInfo(String pkgName) {
        Lock lock = rwLock.readLock();
        lock.lock();
        try {
            PackageG pkg = packages.get(pkgName);
            if (pkg == null) {
                return null;
            }
            return pkg.getAppInfo();

        } finally {
            lock.unlock();
        }
    }

    @Override
    public int[] getVuserIds(String pkgName) {
        Lock lock = rwLock.readLock();
        lock.lock();
        try {
            PackageG pkg = packages.get(pkgName);
            return pkg == null || pkg.mPackageSettingG == null ?
                    new int[0] : pkg.mPackageSettingG.getVuserIds();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Walks the observers from last to first; a RemoteException from one observer is logged and
     * the rest are still notified.
     */
    private void broadcastProceedStart(AppProceedInfo proceedInfo) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            int cnt = callbacks.beginBroadcast();
            while (cnt-- > 0) {
                try {
                    callbacks.getBroadcastItem(cnt).onProceedStart(proceedInfo);
                } catch (RemoteException e) {
                    GLog.exception(tag, e);
                }
            }
            callbacks.finishBroadcast();
        } finally {
            lock.unlock();
        }
    }

    private void broadcastProceedEnd(AppProceedInfo proceedInfo) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            int cnt = callbacks.beginBroadcast();
            while (cnt-- > 0) {
                try {
                    callbacks.getBroadcastItem(cnt).onProceedEnd(proceedInfo);
                } catch (RemoteException e) {
                    GLog.exception(tag, e);
                }
            }
            callbacks.finishBroadcast();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called from addPackage while the write lock is already held; the lock is reentrant, so the
     * same thread can take it again.
     */
    private void broadcastPackageAdded(PackageG pkg) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            int cnt = callbacks.beginBroadcast();
            while (cnt-- > 0) {
                try {
                    callbacks.getBroadcastItem(cnt).onPackageAdded(pkg.getAppInfo());
                } catch (RemoteException e) {
                    GLog.exception(tag, e);
                }
            }
            callbacks.finishBroadcast();
        } finally {
            lock.unlock();
        }
    }

    private void broadcastPackageUpdated(PackageG pkg) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            int cnt = callbacks.beginBroadcast();
            while (cnt-- > 0) {
                try {
                    callbacks.getBroadcastItem(cnt).onPackageUpdated(pkg.getAppInfo());
                } catch (RemoteException e) {
                    GLog.exception(tag, e);
                }
            }
            callbacks.finishBroadcast();
        } finally {
            lock.unlock();
        }
    }

    private void broadcastPackageRemoved(String pkgName) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            int cnt = callbacks.beginBroadcast();
            while (cnt-- > 0) {
                try {
                    callbacks.getBroadcastItem(cnt).onPackageRemoved(pkgName);
                } catch (RemoteException e) {
                    GLog.exception(tag, e);
                }
            }
            callbacks.finishBroadcast();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Data is "package:" followed by the name, and the intent is sent to all virtual users.
     */
    private void sendPackageAdded(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
        intent.setData(Uri.parse("package:" + pkgName));
        GaiaActivityManagerService.get().broadcast(intent, GaiaUserHandle.VUSER_ALL);
    }

    private void sendPackageRemoved(String pkgName) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED);
        intent.setData(Uri.parse("package:" + pkgName));
        GaiaActivityManagerService.get().broadcast(intent, GaiaUserHandle.VUSER_ALL);
    }

    /**
     * Registration and the snapshot happen under the write lock, so no broadcast can slip between
     * them. The new observer receives every package in the table, including those not in a right
     * state, plus each operation still proceeding. Any exception, including a remote one, is
     * logged and swallowed.
     */
    @Override
    public void register(IAppObserver observer) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            callbacks.register(observer);

            List<GuestAppInfo> installed = new LinkedList<>();
            for (PackageG pkg : packages.values()) {
                installed.add(pkg.getAppInfo());
            }
            List<AppProceedInfo> proceeding = new LinkedList<>();
            for (AppProceedInfo proceedInfo : proceedInfos.values()) {
                if (!proceedInfo.isProceeding()) {
                    continue;
                }
                proceeding.add(proceedInfo);
            }
            observer.onRegistered(installed, proceeding);
        } catch (Throwable e) {
            GLog.exception(tag, e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unregister(IAppObserver observer) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            callbacks.unregister(observer);
        } catch (Throwable e) {
            GLog.exception(tag, e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public GInstallProgress getInstallProgress(String pkgName) {
        // Returns null for a package that has never started an install in this process.
        GInstallProgress progress = installProgresses.get(pkgName);
        GLog.debugFormat(tag, "install(%s) progress: %s", pkgName, progress);
        return progress;
    }

    @Override
    public int updateInstallProgress(GInstallProgress progress) {
        // Updates of packages with no progress entry are ignored, and the method returns 0 in
        // every case.
        GInstallProgress current = installProgresses.get(progress.getPkgName());
        if (current != null) {
            current.updProgress(progress);
        }
        return 0;
    }

    @Override
    public void addPackage(PackageG pkg) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            packages.put(pkg.packageName, pkg);
            // Every package is stored, but observers are told only about packages in a right
            // state.
            if (pkg.isRightState()) {
                broadcastPackageAdded(pkg);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updatePackage(PackageG pkg) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            packages.put(pkg.packageName, pkg);
            broadcastPackageUpdated(pkg);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removePackage(String packageName) {
        Lock lock = rwLock.writeLock();
        lock.lock();
        try {
            packages.remove(packageName);
            broadcastPackageRemoved(packageName);
        } finally {
            lock.unlock();
        }
    }

    private PackageG getPackage(String packageName) {
        Lock lock = rwLock.readLock();
        lock.lock();
        try {
            return packages.get(packageName);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves the legacy-located app, user package, data and external dirs out of the mirror. It
     * then rewrites each settings path that starts with the legacy app dir to start with that
     * dir's local form instead, and saves all packages. For example, a path under the legacy app
     * dir becomes the same relative path under the local app dir. An IOException fails the
     * reinstall with FILE_OP_ERROR.
     */
    private boolean migrateToLauncher(AppProceedInfo proceedInfo, PackageSettingG ps) {
        try {
            GFile appDir = GaiaEnvironment.getAppDir(ps.packageName).toLegacy();
            GFile userAppDir = GaiaEnvironment.getUserPackageDir(0, ps.packageName).toLegacy();
            GFile userDataDir = GaiaEnvironment.getUserDataDir(0, ps.packageName).toLegacy();
            GFile userStorageDir = GaiaEnvironment.getUserExternalDir(0, ps.packageName).toLegacy();
            FileCompat.moveFromMirror(appDir, null);
            FileCompat.moveFromMirror(userAppDir, null);
            FileCompat.moveFromMirror(userDataDir, null);
            FileCompat.moveFromMirror(userStorageDir, null);

            String oldBase = appDir.getAbsolutePath();
            String newBase = appDir.toLocal().getAbsolutePath();
            ps.appPath = PathUtils.replacePrefix(ps.appPath, oldBase, newBase);
            ps.apkPath = PathUtils.replacePrefix(ps.apkPath, oldBase, newBase);
            ps.libPath = PathUtils.replacePrefix(ps.libPath, oldBase, newBase);
            PathUtils.replacePrefix(ps.splitCodePaths, oldBase, newBase);
            PathUtils.replacePrefix(ps.dexFilePaths, oldBase, newBase);
            GLog.debug(tag, "migrateToLauncher ps.appPath: " + ps.appPath);
            GLog.debug(tag, "migrateToLauncher ps.apkPath: " + ps.apkPath);
            GLog.debug(tag, "migrateToLauncher ps.libPath: " + ps.libPath);
            GLog.concat(tag, "migrateToLauncher ps.splitCodePaths: ", ps.splitCodePaths);
            GLog.concat(tag, "migrateToLauncher ps.dexFilePaths: ", ps.dexFilePaths);
            PackageDataManager.get().saveAll();
        } catch (IOException e) {
            String msg = "migrate apk-files and data-files for package(" + ps.packageName + ") failed: " + e.getMessage();
            GLog.error(tag, msg, e);
            proceedInfo.make(AppProceedInfo.Code.FILE_OP_ERROR, msg);
            return false;
        }
        return true;
    }

    @Override
    public void unhideGuest(String pkgName) {
        // Unknown packages are ignored. Otherwise the package name is sent through
        // ContentResolver.call with method "md_unhide_guest", to the mirror provider when the app
        // launches in the helper and to this process's own provider otherwise.
        GuestAppInfo appInfo = getAppInfo(pkgName);
        if (appInfo == null) {
            return;
        }
        GLog.debugFormat(tag, "unhide guest(%s), apkPath=%s", pkgName, appInfo.apkPath);
        ContentResolver resolver = GaiaCore.get().getContext().getContentResolver();
        Bundle extras = new Bundle();

        extras.putString(GUEST_APK_KEY, appInfo.packageName);
        resolver.call(appInfo.isLaunchInHelper() ? Gaia32bit64bitProvider.MIRROR_URI
                        : Gaia32bit64bitProvider.SELF_URI,
                "md_unhide_guest", null, extras);
    }

    /**
     * Runs on the provider side with the extras from unhideGuest. A single-apk package opens the
     * apk with ACTION_VIEW and the package-archive MIME type. On Nougat and later the apk is
     * passed as a FileProvider content URI with a read grant, since file URIs cannot be shared
     * with other apps there. Split packages are handed to UnhideSplitTask on Lollipop and later;
     * otherwise nothing happens.
     */
    public static void unhideApp(Context context, Bundle extras, Bundle result) {
        String pkgName = extras.getString(GUEST_APK_KEY);
        GuestAppInfo info = GaiaAppManager.get().getAppInfo(pkgName);

        if (info.splitCodePaths == null || info.splitCodePaths.length == 0) {

            File apkFile = new File(info.apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (BuildCompat.isAtLeastNougat()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context,
                        GaiaCore.get().getHostPackageName() + ".self.fileprovider",
                        apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
            }
            GLog.concat(tag, "unhide guest: ", intent);

            context.startActivity(intent);

        } else if (info.splitCodePaths != null && info.splitCodePaths.length > 0 && BuildCompat.isAtLeastLollipop()) {
            GLog.debug(tag, "to unhide split guest:" + info.toString());
            UnhideSplitTask task = new UnhideSplitTask(context, info);
            task.start();
        }
    }
}
