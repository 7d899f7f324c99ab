package com.melvonex.myshoppinglist;

/**
 * The value stored for an item in the remote copy, items/<uid>/<name>: "yes" when the item is
 * struck, "no" when it is not.
 */
public class Items {
    private final String strike;

    public Items(String strike) {
        this.strike = strike;
    }

    public String getStrike() {
        return strike;
    }
}
