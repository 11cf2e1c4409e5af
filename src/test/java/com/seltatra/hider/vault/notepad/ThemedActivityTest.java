/*
 * Checks that MainActivity's navigation bar color, divider color and light-bar flag follow the
 * theme saved in preferences. check() stores the theme, builds the activity, and compares the
 * window's colors and the content view's system UI flags with the expected resources.
 */
package com.seltatra.hider.vault.notepad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.common.ui.res.lib.R;
import com.seltatra.hider.vault.notepad.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemedActivityTest {

    private void check(String theme, int bar, int divider, int flags) {
        // A null theme writes nothing; a saved value persists across calls within one test, so the
        // no-theme case must run first.
        if (theme != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences(
                    "com.app.notepad.vault.hider_preferences", Activity.MODE_PRIVATE).edit().putString("theme", theme).commit();
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Window window = activity.getWindow();
        assertEquals(activity.getColor(bar), window.getNavigationBarColor());
        assertEquals(activity.getColor(divider), window.getNavigationBarDividerColor());
        assertEquals(flags, activity.findViewById(android.R.id.content).getSystemUiVisibility());
    }

    @Test
    public void navigationBarFollowsTheme() {
        check(null, R.color.navbar_color_light, R.color.navbar_divider_color_light,
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Both dark and light-dark get the dark colors and no light-bar flag.
        check("dark", R.color.navbar_color_dark, R.color.navbar_divider_color_dark, 0);
        check("light-dark", R.color.navbar_color_dark, R.color.navbar_divider_color_dark, 0);
    }
}
