package com.seltatra.gaia.client.ext.pkg;

import com.seltatra.hider.pkg.HiderPackageUtils;

/** Hands the host app's package utilities to the engine. */
public class PackageUtilsAdapter {
    private final HiderPackageUtils packageUtils;

    public PackageUtilsAdapter(HiderPackageUtils packageUtils) {
        this.packageUtils = packageUtils;
    }
}
