// Stand-in for the AdMob banner ad (see com.seltatra.ads.NetworkAd): once loaded, it puts its banner view
// into the container it decorates.
package com.seltatra.ads.admob2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltatra.ads.NetworkAd;
import com.seltatra.ads.commons2.common.AdListener;
import com.seltatra.ads.commons2.common.IAdWithContainer;

public class AdAdmobBanner extends NetworkAd implements IAdWithContainer {

    private View adView;

    public AdAdmobBanner(String unitId, Object extra) {
        super(unitId, AdAdmobInterstitial.ID_FORM);
    }

    @Override
    public void loadAd(Context context, AdListener adListener) {
        adView = new View(context);
        adView.setContentDescription(unitId);
        super.loadAd(context, adListener);
    }

    @Override
    public int getContainerType() {
        return MODE_NORMAL;
    }

    @Override
    public View decorateView(View nativeAdView) {
        if (adView != null && adView.getParent() == null && nativeAdView instanceof ViewGroup) {
            ((ViewGroup) nativeAdView).addView(adView);
        }
        return nativeAdView;
    }
}
