/*
 * Getters read the held JSONObject with optString, so an absent key yields an empty string;
 * getOriginalJson re-serializes that object.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase: its fields are read from the purchase's JSON.
 */
public class Purchase {
    private final JSONObject json;
    private final String signature;

    Purchase(JSONObject json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
