/*
 * Keeps an in-memory map of guest package records, mirrored to serialized files, and reports each
 * change to a listener. scan comes first: it sets the listener and loads the map. save, saveTemp,
 * saveAll and setStateMsg all go through write, which replaces the file via a .part file and then
 * calls addPackage or updatePackage, depending on whether the map already held the package. delete
 * drops the map entry, both record files and, for non-system installs, the installed files, then
 * calls removePackage.
 */
package com.seltatra.gaia.server.pm;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.exception.DiskNoSpaceException;
import com.seltatra.gaia.helper.compat.bit32bit64.FileCompat;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.helper.utils.GLog;
import com.seltatra.gaia.os.GaiaEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guest packages' records, one file each in the engine's system folder: "<package>.pkg" once
 * installed, "<package>.tmp" while its first install is under way. The listener (the app manager
 * service) hears of each record read, written or deleted.
 */
public class PackageDataManager {
    private static final String tag = GaiaConfig.makeTag(PackageDataManager.class);
    private static final String RECORD = ".pkg";
    private static final String TEMP = ".tmp";
    private static final PackageDataManager instance = new PackageDataManager();

    public interface Listener {
        void addPackage(PackageG pkg);

        void updatePackage(PackageG pkg);

        void removePackage(String packageName);
    }

    /**
     * Insertion-ordered, so saveAll writes packages in the order they were loaded or first
     * written.
     */
    private final Map<String, PackageG> packages = new LinkedHashMap<>();
    /**
     * Null until scan runs; before that, writes and deletes notify no one.
     */
    private Listener listener;

    public static PackageDataManager get() {
        return instance;
    }

    private File dir() {
        return new File(GaiaEnvironment.getSystemDir(), "packages");
    }

    /** Reads every stored record and hands each to listener; a finished record wins over a temporary one. */
    public synchronized void scan(Listener listener) {
        this.listener = listener;
        packages.clear();
        File[] files = dir().listFiles();
        // A missing or unreadable folder leaves the map empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            boolean temp = name.endsWith(TEMP);
            // Only .pkg and .tmp files are read, and a .tmp is skipped when a .pkg of the same
            // package exists; with a.pkg and a.tmp both present, only a.pkg is loaded. Leftover
            // .part files end in neither suffix and are ignored.
            if (!(temp || name.endsWith(RECORD)) || temp && new File(dir(), name.replace(TEMP, RECORD)).exists()) {
                continue;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                PackageG pkg = (PackageG) in.readObject();
                packages.put(pkg.packageName, pkg);
                listener.addPackage(pkg);
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                GLog.error(tag, "broken package record " + file, e);
            }
        }
    }

    public synchronized void save(PackageG pkg) throws IOException {
        write(pkg, RECORD);
        // The .tmp is removed only after the .pkg is in place; a crash in between leaves both, and
        // scan then prefers the .pkg.
        new File(dir(), pkg.packageName + TEMP).delete();
    }

    public synchronized void saveTemp(PackageG pkg) throws IOException {
        write(pkg, TEMP);
    }

    public synchronized void saveAll() throws IOException {
        for (PackageG pkg : packages.values()) {
            // Each package is rewritten in its current form, temporary or finished, as suffixOf
            // finds on disk.
            write(pkg, suffixOf(pkg));
        }
    }

    /** Forgets the package: its records and its installed files (unless they are the system's). */
    public synchronized void delete(String packageName) {
        PackageG pkg = packages.remove(packageName);
        new File(dir(), packageName + RECORD).delete();
        new File(dir(), packageName + TEMP).delete();
        // A package unknown to the map still has its record files removed, but no installed files
        // can be found to delete.
        PackageSettingG ps = pkg == null ? null : pkg.mPackageSettingG;
        // Files that depend on the system are left alone; isInstalledInMirror tells FileCompat on
        // which side, this app or the mirror helper, to delete.
        if (ps != null && ps.appPath != null && !ps.dependSystem) {
            FileCompat.delete(new GFile(ps.appPath), ps.isInstalledInMirror());
        }
        // removePackage is called even when no record existed.
        if (listener != null) {
            listener.removePackage(packageName);
        }
    }

    public synchronized void setStateMsg(PackageG pkg, String msg) {
        pkg.stateMsg = msg;
        try {
            // An error while saving the state is logged, not thrown; the message stays set on the
            // object.
            write(pkg, suffixOf(pkg));
        } catch (IOException e) {
            GLog.error(tag, "save state of " + pkg.packageName + " failed", e);
        }
    }

    private String suffixOf(PackageG pkg) {
        // Decided by which files exist: a package with a .tmp file counts as temporary even if a
        // .pkg exists too.
        return new File(dir(), pkg.packageName + TEMP).exists() ? TEMP : RECORD;
    }

    private void write(PackageG pkg, String suffix) throws IOException {
        File file = new File(dir(), pkg.packageName + suffix);
        // Writing to a .part file and then renaming means a failed write leaves the previous
        // record untouched.
        File part = new File(dir(), pkg.packageName + suffix + ".part");
        dir().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(part))) {
            out.writeObject(pkg);
        } catch (IOException e) {
            part.delete();
            // The partial file is removed, and the error goes through DiskNoSpaceException.check
            // before being thrown.
            throw DiskNoSpaceException.check(e);
        }
        if (!part.renameTo(file)) {
            throw new IOException("can not write " + file);
        }
        // The map is updated only after the file is in place; whether it already held the package
        // decides between updatePackage and addPackage.
        boolean known = packages.put(pkg.packageName, pkg) != null;
        if (listener != null) {
            if (known) {
                listener.updatePackage(pkg);
            } else {
                listener.addPackage(pkg);
            }
        }
    }
}
