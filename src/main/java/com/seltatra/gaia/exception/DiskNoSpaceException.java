package com.seltatra.gaia.exception;

import java.io.IOException;

/** A write failed because the disk is full. */
public class DiskNoSpaceException extends IOException {

    public DiskNoSpaceException(Throwable cause) {
        super("No space left on device", cause);
    }

    /** Hands back e, or a DiskNoSpaceException when e says the disk is full. */
    public static IOException check(IOException e) {
        String msg = String.valueOf(e.getMessage());
        return e instanceof DiskNoSpaceException || !(msg.contains("ENOSPC") || msg.contains("No space left"))
                ? e : new DiskNoSpaceException(e);
    }
}
