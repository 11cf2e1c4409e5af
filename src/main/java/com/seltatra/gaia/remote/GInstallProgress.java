/*
 * Tracks an install's progress as a fraction from 0 to 1, shared between threads through
 * synchronized methods and sent across processes as a parcel. A step calls setProgresses to open a
 * band, then either reports values with setProgress or lets getProgress estimate from elapsed
 * uptime in a timed band; setProceedEnd freezes the value. Only pkgName, the current progress and
 * the end flag are parceled, so a received copy is a snapshot that the receiver merges with
 * updProgress.
 */
package com.seltatra.gaia.remote;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/**
 * The progress (0 to 1) of one package's install. Each step sets a band; within it progress is
 * reported, or, for a timed band, moves on by itself over the step's expected time (weight, ms).
 */
public class GInstallProgress implements Parcelable {
    private String pkgName;
    private float begin;
    private float end;
    private long weight;
    private boolean timed;
    private long bandStart;
    private float progress;
    private boolean proceedEnd;

    public GInstallProgress() {
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public synchronized void reset() {
        // timed and bandStart are left as they are, but weight 0 stops the time estimate until the
        // next setProgresses.
        begin = end = progress = 0;
        weight = 0;
        proceedEnd = false;
    }

    public synchronized void setProgresses(float begin, float end, long weight, boolean timed) {
        this.begin = begin;
        this.end = end;
        this.weight = weight;
        this.timed = timed;
        // Uptime clock, so the estimate is not thrown off by wall-clock changes; progress restarts
        // at the band's begin.
        this.bandStart = SystemClock.uptimeMillis();
        this.progress = begin;
    }

    public synchronized void setProgress(float progress) {
        this.progress = progress;
    }

    public synchronized float getProgress() {
        // An untimed band, a zero or negative weight, or a finished install returns the stored
        // value unchanged.
        if (!timed || weight <= 0 || proceedEnd) {
            return progress;
        }
        // Example: begin 0.2, end 0.6, weight 1000 ms, 500 ms elapsed gives passed 0.5 and 0.2 +
        // 0.4 * 0.5 = 0.4. After 2000 ms, min caps passed at 1, so the result is 0.6. A reported
        // progress above the estimate wins through max.
        float passed = (float) (SystemClock.uptimeMillis() - bandStart) / weight;
        return Math.max(progress, begin + (end - begin) * Math.min(passed, 1f));
    }

    public synchronized void setProceedEnd(boolean proceedEnd) {
        this.proceedEnd = proceedEnd;
    }

    public synchronized boolean isProceedEnd() {
        return proceedEnd;
    }

    /** Takes the progress another process reports for this package. */
    public synchronized void updProgress(GInstallProgress other) {
        progress = other.getProgress();
        // The end flag is ORed in, so once set it stays set even if a later report lacks it.
        proceedEnd |= other.isProceedEnd();
    }

    @Override
    public String toString() {
        return "GInstallProgress{" + pkgName + " " + getProgress() + (proceedEnd ? " end" : "") + "}";
    }

    protected GInstallProgress(Parcel in) {
        pkgName = in.readString();
        progress = in.readFloat();
        proceedEnd = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        // The computed value is written, so the receiver gets the timed estimate as of sending.
        // The rebuilt object has timed false and returns that value as is.
        dest.writeFloat(getProgress());
        dest.writeInt(proceedEnd ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GInstallProgress> CREATOR = new Creator<GInstallProgress>() {
        @Override
        public GInstallProgress createFromParcel(Parcel in) {
            return new GInstallProgress(in);
        }

        @Override
        public GInstallProgress[] newArray(int size) {
            return new GInstallProgress[size];
        }
    };
}
