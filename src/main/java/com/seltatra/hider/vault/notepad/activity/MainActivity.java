package com.seltatra.hider.vault.notepad.activity;

/** The notepad vault's main screen. */
public class MainActivity extends ThemedActivity {
}
