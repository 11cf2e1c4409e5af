/*
 * Tints the navigation bar to match the saved theme on each resume, but only on API 27 and up. The
 * bar color and the light-navigation-bar flag are set there, and the divider color is set only
 * from API 28. Subclasses get this by extending it instead of AppCompatActivity.
 */
package com.seltatra.hider.vault.notepad.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.common.ui.res.lib.R;

public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= 27) {
            int navigationBarColor = -1,
                    navigationBarColorDivider = -1,
                    flags = 0;

            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", Activity.MODE_PRIVATE);
            // The preferences file is the package name plus _preferences, and a missing key counts
            // as light-sans.
            String theme = prefs.getString("theme", "light-sans");
            if (theme.contains("light")) {
                navigationBarColor = R.color.navbar_color_light;
                navigationBarColorDivider = R.color.navbar_divider_color_light;
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            // Checked after light, so a value containing both words ends up dark, with the
            // light-bar flag cleared back to 0.
            if (theme.contains("dark")) {
                navigationBarColor = R.color.navbar_color_dark;
                navigationBarColorDivider = R.color.navbar_divider_color_dark;
                flags = 0;
            }
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, navigationBarColor));
            View v = findViewById(android.R.id.content);
            // The whole flag set is written at once, so any other system UI flags on the content
            // view are replaced, not merged.
            v.setSystemUiVisibility(flags);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().setNavigationBarDividerColor(ContextCompat.getColor(this, navigationBarColorDivider));
            }
        }
    }
}
