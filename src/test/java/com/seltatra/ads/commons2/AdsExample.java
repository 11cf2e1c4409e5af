/*
 * Runs the import-app interstitial placement end to end and prints each step. The config is
 * written first, then the placement is initialized, preloaded with a listener that prints its
 * callbacks, and shown. The main looper is run after the preload and after the show, because the
 * callbacks arrive there.
 */
package com.seltatra.ads.commons2;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preloads the app's import-app interstitial as the remote config sets it up, shows it, prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    @Test
    public void preloadAndShowInterstitial() {
        // as the server delivers it: facebook first (with an id facebook refuses), then admob; two shows a day
        String configs = "{'IMPORT_APP_INTERSTITIAL_AD_CONFIG': {'ads': ["
                + "'facebook->splash_interstitial_ad->import_app',"
                + "'admob->splash_interstitial_ad->ca-app-pub-1234567890/987654'], 'frequency': 'd:2'}}";
        Ads.configs(configs);
        // Prints the (class, unit id) pairs the placement will try, in config order.
        System.out.println("networks: " + new AdConfigs().getAdList(AdConfigs.IMPORT_APP_INTERSTITIAL_AD_CONFIG, null));

        Ads.ImportAd interstitial = new Ads.ImportAd();
        // Initialize before preloading so the placement has a context.
        interstitial.initialize(RuntimeEnvironment.getApplication());
        interstitial.preloadAd(new AdListener() {
            @Override
            public void onAdLoaded(Object ad) {
                System.out.println("loaded by " + ((Ad) ad).getAdObject().getClass().getSimpleName());
            }

            @Override
            public void onAdLoadFailed(Object code) {
                System.out.println("load failed: " + code);
            }

            @Override
            public void onAdOpened() {
                System.out.println("opened");
            }

            @Override
            public void onAdImpression() {
                System.out.println("impression");
            }
        });
        // Delivers the load callbacks; by config order facebook is tried first and admob then
        // serves the ad.
        Ads.idle();
        System.out.println("cached ad ready: " + interstitial.hasCachedAd());

        interstitial.showCachedAd();
        // Delivers the opened and impression callbacks from the show.
        Ads.idle();
        // The count is taken for the day of the last show, which the frequency rule d:2 limits.
        System.out.println("shows today: " + interstitial.getDailyShowCount(interstitial.getLastShownTime())
                + "; cached ad ready: " + interstitial.hasCachedAd());
    }
}
