package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's product details. The stand-in store has no price list, so
 * the price is empty.
 */
public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }
}
