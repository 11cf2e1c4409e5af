package com.seltatra.hider.pkg;

import com.seltatra.hider.vault.commons.VaultConfig;

/** The hider's package utilities for the engine: the vault's configuration and the host package. */
public class HiderPackageUtils {
    private final VaultConfig config;
    private final boolean helper;
    private final String hostPackage;

    public HiderPackageUtils(VaultConfig config, boolean helper, String hostPackage) {
        this.config = config;
        this.helper = helper;
        this.hostPackage = hostPackage;
    }
}
