package com.android.vending.billing;

/**
 * Test code alone makes the billing stand-in answer a purchase paid.
 */
public class PaidBilling {
    public static void set(boolean paid) {
        InAppBilling.paid = paid;
    }
}
