package com.seltatra.gaia;

import com.seltatra.gaia.gserver.GaiaAppManagerService;

/** Decides which failed installs of related apps a guest can do without. */
public class RelatedAppPolicy {

    /** A related app that failed to install or update can be ignored while an earlier copy of it stays installed. */
    public static boolean canIgnoreFailure(String pkgName) {
        return GaiaAppManagerService.getInstance().getAppInfo(pkgName) != null;
    }
}
