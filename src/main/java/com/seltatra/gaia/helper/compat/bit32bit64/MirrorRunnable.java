package com.seltatra.gaia.helper.compat.bit32bit64;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.client.core.GaiaCore;

/**
 * Work sent by parcel to the process behind a Gaia32bit64bitProvider uri (this app's own, or the
 * helper of the other bitness), run there, and answered with a result code and bundle.
 */
public abstract class MirrorRunnable implements Parcelable {
    public static final String METHOD = "md_run_mirror";
    public static final String KEY_RUNNABLE = "runnable";
    private static final String KEY_CODE = "result_code";
    private static final String KEY_DATA = "result_data";

    private int resultCode;
    private Bundle resultBundle = new Bundle();

    protected MirrorRunnable() {
    }

    protected MirrorRunnable(Parcel in) {
        resultCode = in.readInt();
        resultBundle = in.readBundle(getClass().getClassLoader());
    }

    protected abstract void onMirrorRun();

    /** Runs this in the provider's process; the result code, negative on failure. */
    public int start(Uri providerUri) {
        Bundle extras = new Bundle();
        extras.putParcelable(KEY_RUNNABLE, this);
        Bundle ret = GaiaCore.get().getContext().getContentResolver().call(providerUri, METHOD, null, extras);
        resultCode = ret == null ? -1 : ret.getInt(KEY_CODE);
        resultBundle = ret == null || ret.getBundle(KEY_DATA) == null ? new Bundle() : ret.getBundle(KEY_DATA);
        return resultCode;
    }

    /** Called by the provider: runs the work and hands back its result. */
    public Bundle run() {
        onMirrorRun();
        Bundle ret = new Bundle();
        ret.putInt(KEY_CODE, resultCode);
        ret.putBundle(KEY_DATA, resultBundle);
        return ret;
    }

    protected void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeBundle(resultBundle);
    }
}
