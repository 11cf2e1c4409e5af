/*
 * Answers whether ads are off for the user by asking the purchase store about one product id.
 */
package com.seltatra.ads.commons2.d;

import android.content.Context;

import com.seltatra.billing.PurchaseStore;

/**
 * 全局的广告开关
 */
public class Global {

    /**
     * The product id looked up in the purchase store.
     */
    public static final String SKU_REMOVE_ADS = "remove_ads";

    /**
     * 用户是否已购买去广告，以结算服务的购买记录为准
     */
    public static boolean hadRemovedAd(Context context) {
        return PurchaseStore.getInstance(context).isPurchased(SKU_REMOVE_ADS);
    }
}
