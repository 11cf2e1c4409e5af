// Stand-in for the Facebook Audience Network interstitial ad (see com.seltatra.ads.NetworkAd); like that
// SDK it reports a refused request through onError.
package com.seltatra.ads.facebook;

import com.seltatra.ads.NetworkAd;
import com.seltatra.ads.commons2.common.AdListener;

public class AdFacebookInterstitial extends NetworkAd {

    public AdFacebookInterstitial(String unitId, Object extra) {
        super(unitId, "\\d+_\\d+");
    }

    @Override
    protected void onInvalidRequest(AdListener adListener) {
        adListener.onError("Invalid placement id: " + unitId);
    }
}
