// Stand-in for the store's billing service (in-app billing helper): this build has no store, so the
// inventory it hands out holds no purchase. The products the user owns, by sku.
package com.gt.invoicemaker.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    Inventory(Iterable<Purchase> owned) {
        for (Purchase p : owned) {
            purchases.put(p.getSku(), p);
        }
    }

    /** The purchase of this sku, or null when the user does not own it. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
