package com.seltatra.gaia.server.pm;

import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.os.GaiaEnvironment;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

/** Where and how a guest package is installed. */
public class PackageSettingG implements Serializable {
    public String packageName;
    public String appPath;
    public String apkPath;
    public String libPath;
    public String[] splitCodePaths;
    public String[] dexFilePaths;
    public String primaryAbi;
    public String secondaryAbi;
    public String[] supportedAbis;
    public String runningAbi;
    public boolean dependSystem;
    public boolean dependSystemApk;
    public boolean dependSystemOat;
    public boolean hasDexExt;
    public boolean launchable;
    public int appId;
    public long firstInstallTime;
    public long lastUpdateTime;

    /** Installed where the helper kept apps before: its files move to this app on reinstall. */
    public boolean isNeedMigrate() {
        return appPath != null && new GFile(appPath).isLegacy();
    }

    public boolean isInstalledInMirror() {
        return appPath != null && new GFile(appPath).isInMirror();
    }

    /** The virtual users that have the package: the first user, which it is installed for, and any with its folder. */
    public int[] getVuserIds() {
        int[] ids = {0};
        File[] users = GaiaEnvironment.getUserDir(0).getParentFile().listFiles();
        if (users != null) {
            for (File user : users) {
                if (user.getName().matches("[1-9][0-9]*") && new File(user, packageName).isDirectory()) {
                    ids = Arrays.copyOf(ids, ids.length + 1);
                    ids[ids.length - 1] = Integer.parseInt(user.getName());
                }
            }
        }
        Arrays.sort(ids);
        return ids;
    }
}
