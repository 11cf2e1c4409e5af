/*
 * Creates one VaultConfig lazily on first request and returns the same object afterwards. The
 * method is synchronized, so concurrent first calls share a single instance.
 */
package com.seltatra.hider.vault;

import android.content.Context;

import com.seltatra.hider.vault.commons.VaultConfig;

/** Holds the vault's configuration. */
public class VaultManager {
    private static final VaultManager instance = new VaultManager();
    private VaultConfig config;

    public static VaultManager getInstance() {
        return instance;
    }

    public synchronized VaultConfig getVaultConfig(Context context) {
        if (config == null) {
            config = new VaultConfig();
        }
        return config;
    }
}
