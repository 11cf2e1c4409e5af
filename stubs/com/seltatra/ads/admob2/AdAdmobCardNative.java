// Stand-in for the AdMob native card ad (see com.seltatra.ads.NetworkAd): once loaded, it puts its card view
// into the container it decorates, as the banner does.
package com.seltatra.ads.admob2;

public class AdAdmobCardNative extends AdAdmobBanner {

    public AdAdmobCardNative(String unitId, Object extra) {
        super(unitId, extra);
    }
}
