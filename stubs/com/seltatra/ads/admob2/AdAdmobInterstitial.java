// Stand-in for the AdMob interstitial ad (see com.seltatra.ads.NetworkAd).
package com.seltatra.ads.admob2;

import com.seltatra.ads.NetworkAd;

public class AdAdmobInterstitial extends NetworkAd {

    static final String ID_FORM = "ca-app-pub-\\d+/\\d+";

    public AdAdmobInterstitial(String unitId, Object extra) {
        super(unitId, ID_FORM);
    }
}
