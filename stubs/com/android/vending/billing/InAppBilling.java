package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play's in-app billing: there is no store here. A product listing answers
 * each asked id, with the id as its title and no price; a purchase answers unpaid
 * (RESULT_USER_CANCELED). Only code among the tests may make it answer paid ({@link #paid}).
 * Answers arrive on the main thread, as the store's do.
 */
public class InAppBilling {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** Package access: set by code among the tests alone. */
    static boolean paid = false;

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public interface ProductsListener {
        void onProducts(int response, List<Product> products);
    }

    public interface PurchaseListener {
        void onPurchase(int response, String productId);
    }

    public static class Product {
        public final String id;
        public final String title;
        public final String price;

        Product(String id, String title, String price) {
            this.id = id;
            this.title = title;
            this.price = price;
        }
    }

    public InAppBilling(Context context) {
    }

    public void getProducts(String[] ids, final ProductsListener listener) {
        final List<Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(new Product(id, id, ""));
        }
        mainThread.post(() -> listener.onProducts(RESULT_OK, products));
    }

    public void buy(Activity activity, final String productId, final PurchaseListener listener) {
        final int response = paid ? RESULT_OK : RESULT_USER_CANCELED;
        mainThread.post(() -> listener.onPurchase(response, productId));
    }
}
