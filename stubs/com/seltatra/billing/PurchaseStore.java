// Stand-in for the store's billing service: the purchases it holds for this app's user.
// It holds none until a purchase is recorded, which only a test's own call does.
package com.seltatra.billing;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PurchaseStore {

    private static final Map<Context, PurchaseStore> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Set<String> purchased = new CopyOnWriteArraySet<>();

    public static PurchaseStore getInstance(Context context) {
        return STORES.computeIfAbsent(context.getApplicationContext(), c -> new PurchaseStore());
    }

    public boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /** A completed purchase, as the store would report it. */
    public void recordPurchase(String sku) {
        purchased.add(sku);
    }
}
