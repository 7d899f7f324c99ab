package com.android.billingclient.api;

/** Lets a test, and only a test, put a purchase into the billing stand-in's store. */
public final class TestStore {
    private TestStore() {
    }

    public static Purchase hold(String type, String purchaseToken) {
        Purchase purchase = new Purchase(type, purchaseToken);
        BillingClient.HELD.add(purchase);
        return purchase;
    }

    public static void clear() {
        BillingClient.HELD.clear();
    }
}
