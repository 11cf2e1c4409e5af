/*
 * Plugs the notepad vault into VaultAppBase by supplying its name and icon resources and the
 * screens it opens. Launching first reads the installed version code and may move an old gallery
 * folder on external storage before starting MainActivity, while PIN setup opens SetPinActivity.
 */
package com.seltatra.hider.vault.notepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.common.ui.res.lib.R;
import com.seltatra.hider.vault.commons.VaultAppBase;
import com.seltatra.hider.vault.commons.ui.SetPinActivity;
import com.seltatra.hider.vault.notepad.activity.MainActivity;

import java.io.File;

public class NotepadVaultApp extends VaultAppBase {

    @Override
    protected int getAppName() {
        return R.string.app_name_vault;
    }

    @Override
    protected int getAppIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public void launchApp(Context context) {
        // Stays 0 if the package lookup throws, so the catch block then logs a code of 0.
        long currentCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28, so older devices fall back to the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentCode = info.getLongVersionCode();
            } else {
                currentCode = info.versionCode;
            }

            // Builds in this version range stored the gallery under a misspelled folder; move it to the new path
            File targetFile = new File(Environment.getExternalStorageDirectory(), "vaultNotepadGallery");
            // Both bounds are exclusive: code 208830 with no target folder triggers the move,
            // while 208824 or 208854 skip it, and an existing target folder is never overwritten.
            if (!targetFile.exists() && (currentCode > 208824&&currentCode < 208854)) {

                File oldFile = new File(Environment.getExternalStorageDirectory(), "valtGallery");
                if (oldFile.exists())
                    oldFile.renameTo(targetFile);
            }
            Log.i("vault_notead","code="+currentCode);
        } catch (Exception e) {
            // Any failure here is only logged, so MainActivity is still started below.
            Log.i("vault_notepad","modify sdcard path err,current code="+currentCode);
        }


        Intent activateAppIntent = new Intent(context, MainActivity.class);
        context.startActivity(activateAppIntent);
    }

    @Override
    public void openPinSetup(Activity activity, boolean isUpdate) {
        Intent intent = new Intent(activity, SetPinActivity.class);
        // isUpdate is passed as the boolean extra extra_key_reset.
        intent.putExtra("extra_key_reset", isUpdate);
        activity.startActivity(intent);
    }


}
