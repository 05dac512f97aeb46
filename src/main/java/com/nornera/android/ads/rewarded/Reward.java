package com.nornera.android.ads.rewarded;

/**
 * What a rewarded ad gives the user: an item and its amount.
 */
public class Reward {

    private final String item;
    private final int amount;

    public Reward(String item, int amount) {
        this.item = item;
        this.amount = amount;
    }

    public String getItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }
}
