package com.seltatra.hider;

import android.app.Application;
import android.content.Context;

import com.jalleria.Abi64Helper;
import com.seltatra.gaia.client.core.GaiaProcess;

/** The app's Application: hands its start to Abi64Helper. */
public class HiderApplication extends Application {

    /** Called by Abi64Helper.init with the base context, before the Application exists. */
    public static void attach(Context base) {
        GaiaProcess.getInstance().attach(base);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Abi64Helper.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Abi64Helper.onCreate(this);
    }
}
