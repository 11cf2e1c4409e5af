package com.seltatra.hider.vault.notepad.activity;

import android.app.Activity;
import android.os.Bundle;

import com.seltatra.hider.vault.notepad.NotepadVaultApp;

/** The launcher's entry: launches the notepad vault app and closes. */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NotepadVaultApp().launchApp(this);
        finish();
    }
}
