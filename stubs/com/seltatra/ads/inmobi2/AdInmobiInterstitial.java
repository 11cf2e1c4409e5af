// Stand-in for the InMobi interstitial ad (see com.seltatra.ads.NetworkAd); InMobi's placement ids are numbers.
package com.seltatra.ads.inmobi2;

import com.seltatra.ads.NetworkAd;

public class AdInmobiInterstitial extends NetworkAd {

    public AdInmobiInterstitial(String unitId, Object extra) {
        super(unitId, "\\d+");
    }
}
