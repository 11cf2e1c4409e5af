package com.seltatra.gaia.helper.io;

import com.seltatra.gaia.os.GaiaEnvironment;

import java.io.File;

/**
 * A file of the engine, in one of three forms of the same relative path: local (under the host's
 * data), mirror (the other-bitness helper's data) or legacy (where that helper kept it before).
 * Paths outside the engine's folders have only one form.
 */
public class GFile extends File {

    public GFile(String path) {
        super(path);
    }

    public GFile(String parent, String child) {
        super(parent, child);
    }

    public GFile(File parent, String child) {
        super(parent, child);
    }

    /** Mirror and legacy files both live in the helper's data. */
    public boolean isInMirror() {
        return relativeTo(GaiaEnvironment.getMirrorRoot()) != null || isLegacy();
    }

    public boolean isLegacy() {
        return relativeTo(GaiaEnvironment.getLegacyRoot()) != null;
    }

    public GFile toLocal() {
        return rebase(GaiaEnvironment.getRoot());
    }

    public GFile toMirror() {
        return rebase(GaiaEnvironment.getMirrorRoot());
    }

    public GFile toLegacy() {
        return rebase(GaiaEnvironment.getLegacyRoot());
    }

    public GFile forMirror(boolean mirror) {
        return mirror ? toMirror() : toLocal();
    }

    private GFile rebase(File root) {
        for (File from : new File[]{GaiaEnvironment.getRoot(), GaiaEnvironment.getMirrorRoot(), GaiaEnvironment.getLegacyRoot()}) {
            String rel = relativeTo(from);
            if (rel != null) {
                return rel.isEmpty() ? new GFile(root.getPath()) : new GFile(root, rel);
            }
        }
        return this;
    }

    private String relativeTo(File root) {
        String path = getAbsolutePath();
        String base = root.getAbsolutePath();
        if (path.equals(base)) {
            return "";
        }
        return path.startsWith(base + separator) ? path.substring(base.length() + 1) : null;
    }
}
