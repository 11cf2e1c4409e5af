/*
 * Checks the notepad vault's launch flow, its move of an old gallery folder, its PIN setup
 * screens, and its name and icon. launch() sets the package's version code on the shadow package
 * manager, calls launchApp from a plain activity and returns the intent it started, so each call
 * tests the folder move for one version. The gallery folders sit under external storage, and the
 * tests create and delete them between calls to reset the case.
 */
package com.seltatra.hider.vault.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.common.ui.res.lib.R;
import com.seltatra.hider.vault.commons.ui.SetPinActivity;
import com.seltatra.hider.vault.notepad.activity.LaunchActivity;
import com.seltatra.hider.vault.notepad.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotepadVaultAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File oldDir = new File(Environment.getExternalStorageDirectory(), "valtGallery");
    private final File newDir = new File(Environment.getExternalStorageDirectory(), "vaultNotepadGallery");

    private Intent launch(long versionCode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .setLongVersionCode(versionCode);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new NotepadVaultApp().launchApp(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainScreen() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launchMovesOldGalleryOnlyForVersionsInRange() {
        assertTrue(oldDir.mkdirs());
        // Versions 208824 and 208854 lie just outside the range, so nothing is moved, but
        // MainActivity is still started.
        for (long code : new long[]{208824, 208854}) {
            assertEquals(MainActivity.class.getName(), launch(code).getComponent().getClassName());
            assertTrue(oldDir.exists() && !newDir.exists());
        }
        // Both ends, 208825 and 208853, move the old folder to the new name, so the range includes
        // its bounds.
        launch(208825);
        assertTrue(!oldDir.exists() && newDir.exists());
        // Deleting the empty new folder and remaking the old one resets the case.
        assertTrue(newDir.delete() && oldDir.mkdirs());
        launch(208853);
        assertTrue(!oldDir.exists() && newDir.exists());
        assertTrue(oldDir.mkdirs());
        // Version 208840 is inside the range, but with the new folder already there the old one is
        // left in place.
        launch(208840);
        assertTrue(oldDir.exists() && newDir.exists());
    }

    @Test
    public void pinSetupScreenTellsChangeFromSet() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (boolean update : new boolean[]{false, true}) {
            // update=false gives the set-PIN title, and true gives the change-PIN title.
            new NotepadVaultApp().openPinSetup(main, update);
            Intent intent = shadowOf(main).getNextStartedActivity();
            Activity pin = Robolectric.buildActivity(SetPinActivity.class, intent).setup().get();
            assertEquals(app.getString(update ? R.string.pin_change : R.string.pin_set), pin.getTitle());
        }
    }

    @Test
    public void nameAndIcon() {
        NotepadVaultApp vault = new NotepadVaultApp();
        assertEquals("Notepad Vault", app.getString(vault.getAppName()));
        // The icon is the app's own manifest icon.
        assertEquals(app.getApplicationInfo().icon, vault.getAppIcon());
    }
}
