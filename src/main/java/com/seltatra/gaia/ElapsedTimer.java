/*
 * start sets both marks to the same instant and must come before the first lap, or that lap counts
 * from zero; the total runs from start to the last lap, not to the call of summary. Example: start
 * at 1000, laps at 1200 and 1500 give " lap=200ms lap=300ms total=500ms".
 */
package com.seltatra.gaia;

import android.os.SystemClock;

/** Times the steps of a task: each lap records the time since the one before. */
public class ElapsedTimer {
    private final String name;
    private final StringBuilder laps = new StringBuilder();
    private long startTime;
    private long lastTime;

    public ElapsedTimer(String name) {
        this.name = name;
    }

    public void start() {
        startTime = lastTime = SystemClock.elapsedRealtime();
    }

    public ElapsedTimer lap() {
        return lap("lap");
    }

    public ElapsedTimer lap(String step) {
        long now = SystemClock.elapsedRealtime();
        laps.append(' ').append(step).append('=').append(now - lastTime).append("ms");
        lastTime = now;
        return this;
    }

    public String summary() {
        return name + ":" + laps + " total=" + (lastTime - startTime) + "ms";
    }
}
