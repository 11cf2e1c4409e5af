package com.seltatra.gaia.client.core;

import android.content.Context;

/** The kind of host process the engine runs in, told at attach time from the process name. */
public class GaiaProcess {
    public enum ProcessType {UNKNOWN, MAIN, CHILD}

    private static final GaiaProcess instance = new GaiaProcess();
    private ProcessType processType = ProcessType.UNKNOWN;

    public static GaiaProcess getInstance() {
        return instance;
    }

    /** The main process has the package's name; the others add ":name" to it. */
    public void attach(Context base) {
        String name = GaiaCore.get().getProcessName();
        processType = base.getPackageName().equals(name) ? ProcessType.MAIN : ProcessType.CHILD;
    }

    public ProcessType getProcessType() {
        return processType;
    }
}
