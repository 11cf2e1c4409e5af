/*
 * Reads ad placement settings from the remote config string "ad_configs", a JSON object keyed by
 * placement name such as OPEN_APP_SPLASH_AD. getAdList turns a placement's "ads" array of
 * network->type->unit strings into Pairs of implementing class name and unit id through
 * AD_CLASSES. getFrequency returns the placement's raw "frequency" string, and getIntConfig parses
 * a top-level config value as an int. Each method falls back to its default (def, or "" for
 * frequency) when the config is missing, blank or malformed.
 */
package com.seltatra.ads.commons2;

import android.text.TextUtils;
import android.util.Pair;

import com.seltatra.remoteconfig.RemoteConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigs {

    public static final String CONFIGS_KEY = "ad_configs";

    public static final String OPEN_APP_SPLASH_AD = "OPEN_APP_SPLASH_AD";
    public static final String RESUME_APP_SPLASH_AD = "RESUME_APP_SPLASH_AD";
    public static final String MAIN_BOARD_CARD_AD = "MAIN_BOARD_CARD_AD";
    public static final String GALLERY_MAIN_BOARD_BANNER_AD = "GALLERY_MAIN_BOARD_BANNER_AD";
    public static final String OPEN_ALBUM_AD = "OPEN_ALBUM_AD";
    public static final String IMPORT_APP_INTERSTITIAL_AD_CONFIG = "IMPORT_APP_INTERSTITIAL_AD_CONFIG";
    public static final String MAIN_BOARD_BANNER_AD = "MAIN_BOARD_BANNER_AD";
    public static final String OPEN_GUEST_APP_AD = "OPEN_GUEST_APP_AD";
    public static final String IMPORT_VIDEO_PHOTO_AD = "IMPORT_VIDEO_PHOTO_AD";

    public static final String ADS_KEY = "ads";
    public static final String FREQUENCY_KEY = "frequency";

    private static final String TAG = "a";

    /**
     * Returns def when ad_configs is blank, lacks configKey, or any JSON step throws. A placement
     * that is present but has no valid entries gives an empty list, not def, and entries keep
     * their array order.
     */
    public ArrayList getAdList(String configKey, ArrayList def) {
        try {
            JSONObject configJsonObject = null;
            String configsString = RemoteConfigManager.getInstance().getConfigs().getString(CONFIGS_KEY);
            if (configsString != null && !TextUtils.isEmpty(configsString)) {
                JSONObject adConfigJson = new JSONObject(configsString);
                if (adConfigJson.has(configKey)) {
                    configJsonObject = adConfigJson.getJSONObject(configKey);
                }
            }
            if (configJsonObject != null) {
                ArrayList<Pair> resultList = new ArrayList();
                // A placement without an "ads" array throws here, and the catch turns that into a
                // return of def.
                JSONArray ads = configJsonObject.getJSONArray(ADS_KEY);
                for (int i = 0; i < ads.length(); i++) {
                    String value = ads.getString(i);
                    // entry format: network->ad type->ad unit id
                    String[] values = value.split("->");
                    // Entries with any other number of parts are skipped. For example,
                    // "admob->banner_ad" gives 2 parts, and a unit id that itself contains "->"
                    // gives 4.
                    if (values.length == 3) {
                        // Unknown networks or ad types are dropped silently. For example,
                        // "admob->banner_ad->u1" gives Pair("com.seltatra.ads.admob2.AdAdmobBanner",
                        // "u1").
                        if (AD_CLASSES.containsKey(values[0])) {
                            HashMap sub = (HashMap) AD_CLASSES.get(values[0]);
                            if (sub.containsKey(values[1])) {
                                // The Pair holds the class name as a String first and the raw unit
                                // id second.
                                resultList.add(new Pair(sub.get(values[1]), values[2]));
                            }
                        }
                    }
                }
                return resultList;
            }
        } catch (Exception e) {
        }
        return def;
    }

    // ad network -> ad type -> implementing class name
    private static final HashMap AD_CLASSES = new HashMap() {{
        put("admob", new HashMap() {{
            put("splash_native_ad", "com.seltatra.ads.admob2.AdAdmobNativeInterstitial");
            put("timed_close_native_interstitial_ad", "com.seltatra.ads.admob2.AdAdmobNativeInterstitialV2");
            put("splash_interstitial_ad", "com.seltatra.ads.admob2.AdAdmobInterstitial");
            put("main_board_native_card_ad", "com.seltatra.ads.admob2.AdAdmobCardNative");
            put("banner_ad", "com.seltatra.ads.admob2.AdAdmobBanner");
            put("open_guest_app_interstitial_ad", "com.seltatra.ads.admob2.AdAdmobInterstitial");
        }});
        put("facebook", new HashMap() {{
            put("splash_interstitial_ad", "com.seltatra.ads.facebook.AdFacebookInterstitial");
        }});
        put("inmobi", new HashMap() {{
            put("splash_interstitial_ad", "com.seltatra.ads.inmobi2.AdInmobiInterstitial");
        }});
    }};

    /**
     * Unlike getAdList, this reads the placement with getJSONObject directly, so a missing
     * placement throws, is caught, and leaves the result as "".
     */
    public String getFrequency(String configKey) {
        String result = "";
        JSONObject configJsonObject = null;
        try {
            String configsString = RemoteConfigManager.getInstance().getConfigs().getString(CONFIGS_KEY);
            if (configsString != null && !TextUtils.isEmpty(configsString)) {
                configJsonObject = new JSONObject(configsString).getJSONObject(configKey);
            }
            if (configJsonObject != null) {
                if (configJsonObject.has(FREQUENCY_KEY)) {
                    result = configJsonObject.getString(FREQUENCY_KEY);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads key straight from remote config, not from inside ad_configs. A value such as "5s", "
     * 5" or one beyond the int range makes Integer.valueOf throw, so def is returned.
     */
    public int getIntConfig(String key, int def) {
        try {
            String valueString = RemoteConfigManager.getInstance().getConfigs().getString(key);
            if (valueString != null && !TextUtils.isEmpty(valueString)) {
                return Integer.valueOf(valueString);
            } else {
                return def;
            }
        } catch (Throwable e) {
            return def;
        }
    }
}
