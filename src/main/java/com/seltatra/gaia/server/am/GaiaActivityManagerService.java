package com.seltatra.gaia.server.am;

import android.content.Intent;

import com.seltatra.gaia.client.core.GaiaCore;

/** The engine's activity manager: hands broadcasts for virtual users to the host's receivers. */
public class GaiaActivityManagerService {
    /** The virtual user a broadcast is meant for (GaiaUserHandle.VUSER_ALL: every one). */
    public static final String EXTRA_VUSER = "com.seltatra.gaia.extra.VUSER";
    private static final GaiaActivityManagerService instance = new GaiaActivityManagerService();

    public static GaiaActivityManagerService get() {
        return instance;
    }

    public void broadcast(Intent intent, int vuserId) {
        Intent sent = new Intent(intent);
        sent.setPackage(GaiaCore.get().getHostPackageName());
        sent.putExtra(EXTRA_VUSER, vuserId);
        GaiaCore.get().getContext().sendBroadcast(sent);
    }
}
