package com.seltatra.hider.vault.commons;

import android.app.Activity;
import android.content.Context;

/** A vault app: its name and icon, its main screen, and its PIN setup screen. */
public abstract class VaultAppBase {

    protected abstract int getAppName();

    protected abstract int getAppIcon();

    public abstract void launchApp(Context context);

    /** isUpdate: the PIN is being changed, not set for the first time. */
    public abstract void openPinSetup(Activity activity, boolean isUpdate);
}
