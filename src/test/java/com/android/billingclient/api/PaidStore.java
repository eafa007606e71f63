package com.android.billingclient.api;

/**
 * Switches the stand-in store's buyer to paying. It lies among the tests alone.
 */
public class PaidStore {
    public static void setBuyerPays(boolean pays) {
        BillingClient.buyerPays = pays;
    }
}
