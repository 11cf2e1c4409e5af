// Stand-in for the AdMob native ad shown as an interstitial (see com.seltatra.ads.NetworkAd).
package com.seltatra.ads.admob2;

import com.seltatra.ads.NetworkAd;

public class AdAdmobNativeInterstitial extends NetworkAd {

    public AdAdmobNativeInterstitial(String unitId, Object extra) {
        super(unitId, AdAdmobInterstitial.ID_FORM);
    }
}
