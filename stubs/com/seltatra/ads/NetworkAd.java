// Stand-in base for the ad networks' SDKs (admob, facebook): a request with a unit id not of the
// network's id form fails, as the network refuses an invalid request; any other loads. Load results and
// show events come on the main thread, as the SDKs deliver them.
package com.seltatra.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;

public abstract class NetworkAd implements Ad {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    protected final String unitId;
    private final String idForm;
    private AdListener listener;
    private boolean loaded;

    protected NetworkAd(String unitId, String idForm) {
        this.unitId = unitId;
        this.idForm = idForm;
    }

    @Override
    public Object getAdObject() {
        return this;
    }

    @Override
    public void loadAd(Context context, AdListener adListener) {
        listener = adListener;
        post(() -> {
            if (unitId != null && unitId.matches(idForm)) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                onInvalidRequest(listener);
            }
        });
    }

    /** How the network reports a refused request. */
    protected void onInvalidRequest(AdListener adListener) {
        adListener.onAdLoadFailed(ERROR_CODE_INVALID_REQUEST);
    }

    /** A loaded ad shows once: it opens and makes its impression. */
    @Override
    public void showAd(Context context, Object param) {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
