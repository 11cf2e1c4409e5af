package com.seltatra.hider.init;

import android.app.Application;
import android.content.Context;

/** The app's first set-up step: loads the default preferences file the screens read. */
public class HiderInitializer {

    public static void init(Application application) {
        application.getSharedPreferences(application.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
