package com.seltatra.hider.vault.commons;

/** The vault's configuration, handed to the package utilities. */
public class VaultConfig {
}
