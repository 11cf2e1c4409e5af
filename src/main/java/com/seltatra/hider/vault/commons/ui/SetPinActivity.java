package com.seltatra.hider.vault.commons.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.common.ui.res.lib.R;

/** The PIN setup screen: "extra_key_reset" tells changing the PIN from setting it. */
public class SetPinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean reset = getIntent().getBooleanExtra("extra_key_reset", false);
        setTitle(reset ? R.string.pin_change : R.string.pin_set);
    }
}
