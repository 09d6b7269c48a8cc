// Stand-in for the store's billing service (in-app billing helper): this build has no store, so the
// helper answers unpaid and never makes one of these for the app. A purchase of one product (sku).
package com.gt.invoicemaker.util;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String developerPayload;

    Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload == null ? "" : developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
