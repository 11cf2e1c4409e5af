package com.seltatra.gaia.client.core;

/** The host's hook on the exceptions the engine reports. */
public interface ExceptionListener {
    void onException(String tag, Exception e);
}
