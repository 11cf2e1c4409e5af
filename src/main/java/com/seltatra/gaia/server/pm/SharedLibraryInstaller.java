/*
 * Copies <name>.jar from /system/framework into the engine's framework folder, in this app or in
 * the mirror helper. The copy is skipped when the target already exists.
 */
package com.seltatra.gaia.server.pm;

import com.seltatra.gaia.helper.compat.bit32bit64.FileCompat;
import com.seltatra.gaia.helper.io.GFile;
import com.seltatra.gaia.os.GaiaEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Copies a shared library that a guest uses from the system's framework folder into the engine's, once. */
public class SharedLibraryInstaller {
    private static final String SYSTEM_FRAMEWORK_DIR = "/system/framework";

    public static void install(String libraryName, boolean inMirror) throws IOException {
        GFile target = new GFile(GaiaEnvironment.getFrameworkDir(), libraryName + ".jar").forMirror(inMirror);
        // Any entry reported for the target counts as already installed, so the copy happens at
        // most once per side.
        if (FileCompat.listFiles(target, false).length > 0) {
            return;
        }
        GFile source = new GFile(SYSTEM_FRAMEWORK_DIR, libraryName + ".jar");
        // The readability check comes before copying, so a missing system jar fails with
        // FileNotFoundException and nothing is written.
        if (!source.canRead()) {
            throw new FileNotFoundException("shared library " + libraryName + " not found at " + source);
        }
        FileCompat.copy(source, target, null, inMirror);
    }
}
