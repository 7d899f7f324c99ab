// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String type;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String type, String purchaseToken) {
        this.type = type;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Always PURCHASED here; Play Billing also reports pending purchases.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
