package com.seltatra.gaia.os;

import android.os.Process;

/** The engine's virtual users and the ids of guest apps within them. */
public class GaiaUserHandle {
    /** Every virtual user, as a broadcast target. */
    public static final int VUSER_ALL = -1;

    /** The virtual-app form of an allocated app id: it starts where the framework's app uids start. */
    public static int getVappId(int appId) {
        return Process.FIRST_APPLICATION_UID + appId;
    }
}
