/*
 * Maps package names to integer ids in a properties file in the engine's system folder. init loads
 * the file, and allocate returns the stored id or assigns a new one and rewrites the whole file.
 * Both methods are synchronized on the allocator, so concurrent allocations cannot hand out the
 * same id.
 */
package com.seltatra.gaia.server.am;

import com.seltatra.gaia.helper.utils.GLog;
import com.seltatra.gaia.os.GaiaEnvironment;
import com.seltatra.gaia.server.pm.PackageG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Gives each guest package an app id of its own, kept on disk so that a package keeps its id. */
public class AppIdAllocator {
    private final Properties ids = new Properties();

    private File file() {
        return new File(GaiaEnvironment.getSystemDir(), "appids.properties");
    }

    public synchronized void init() {
        // Clearing first means a second init reloads from disk instead of merging.
        ids.clear();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                ids.load(in);
            } catch (IOException e) {
                GLog.exception("AppIdAllocator", e);
            }
        }
    }

    /** The package's id, or the next free one, saved. */
    public synchronized int allocate(PackageG pkg) {
        String id = ids.getProperty(pkg.packageName);
        if (id != null) {
            return Integer.parseInt(id);
        }
        // The new id is one more than the largest in use, starting at 0. With ids 0, 1 and 4
        // stored, the next package gets 5, so gaps are not filled.
        int next = 0;
        for (Object value : ids.values()) {
            next = Math.max(next, Integer.parseInt((String) value) + 1);
        }
        ids.setProperty(pkg.packageName, String.valueOf(next));
        file().getParentFile().mkdirs();
        // A write error is only logged; the new id stays in memory for this run and is still
        // returned.
        try (OutputStream out = new FileOutputStream(file())) {
            ids.store(out, null);
        } catch (IOException e) {
            GLog.exception("AppIdAllocator", e);
        }
        return next;
    }
}
