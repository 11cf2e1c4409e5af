// Stand-in for the AdMob native interstitial with a timed close (see com.seltatra.ads.NetworkAd).
package com.seltatra.ads.admob2;

import com.seltatra.ads.NetworkAd;

public class AdAdmobNativeInterstitialV2 extends NetworkAd {

    public AdAdmobNativeInterstitialV2(String unitId, Object extra) {
        super(unitId, AdAdmobInterstitial.ID_FORM);
    }
}
