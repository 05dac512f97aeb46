package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.billing.InAppBilling;
import com.belrora.ads.AdManager;
import com.belrora.euseilibrary.data.IconDatabase;
import com.belrora.euseilibrary.data.User;
import com.belrora.euseilibrary.util.ErrorMessages;
import com.belrora.euseilibrary.util.LocaleManager;
import com.belrora.euseilibrary.util.MainApplication;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyHttpJsonRequest;
import com.belrora.euseilibrary.util.MyNotifications;
import com.belrora.euseilibrary.util.SyncAnswersTask;
import com.belrora.iloveelvispresley.R;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.cocos2dx.lib.BelroraActivity;

/**
 * The game's activity: it starts the bridge to the engine and hands it the device id and the
 * language, starts the ads, and syncs the answers to the game server on a timer.
 */
public class AppActivity extends BelroraActivity {
    private static final String TAG = "AppActivity";
    /** Interstitial passes per shown ad: two loads, then the show. */
    private static final int INTERSTITIAL_PASSES = 3;
    private static final long SYNC_ANSWERS_DELAY_MS = 10 * 1000;
    private static final long SYNC_ANSWERS_PERIOD_MS = 60 * 1000;

    private static final int ERROR_FETCHING_PRODUCTS = 2003;
    private static final int ERROR_GOOGLE_SERVER = 2007;

    private Timer syncAnswersTimer;
    private InAppBilling billing;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LocaleManager.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyCallbacks.init(this);
        MyCallbacks.inner_callbackSetDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        MyCallbacks.inner_callbackSetLanguage();

        AdManager.initialize(this, MyCallbacks.rewardedVideoCallback);
        initInterstitial(INTERSTITIAL_PASSES);

        syncAnswersTimer = new Timer("SyncAnswers", true);
        syncAnswersTimer.schedule(new SyncAnswersTask(this), SYNC_ANSWERS_DELAY_MS, SYNC_ANSWERS_PERIOD_MS);

        billing = new InAppBilling(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is back in the game: the posted notifications are no longer needed.
        MyNotifications.cancelAll(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flags told this session's getUser calls what the notifications announced.
        MyNotifications.clearFlags(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AdManager.requestCode) {
            MyCallbacks.rewardedVideoCallback.onAdClosed();
        }
    }

    @Override
    protected void onDestroy() {
        syncAnswersTimer.cancel();
        super.onDestroy();
    }

    /**
     * The engine's request for the products (MyCallbacks.getAllProducts): each product that the
     * store lists goes to the engine under its index in the products' resource.
     */
    public void getAllProducts() {
        String[] productIds = getResources().getStringArray(R.array.product_ids);
        final List<String> ids = Arrays.asList(productIds);
        billing.getProducts(productIds, new InAppBilling.ProductsListener() {
            @Override
            public void onProducts(int response, List<InAppBilling.Product> products) {
                if (response != InAppBilling.RESULT_OK) {
                    ErrorMessages.showError(AppActivity.this, ERROR_FETCHING_PRODUCTS);
                    return;
                }
                for (InAppBilling.Product product : products) {
                    MyCallbacks.inner_callbackGetAllProducts(ids.indexOf(product.id), product.title, product.price);
                }
            }
        });
    }

    /**
     * The engine's purchase of product i (MyCallbacks.buyProduct). A paid purchase adds the
     * product's credits, reports them to the game server (API version 1), and sends the engine
     * the user.
     */
    public void buyProduct(int i) {
        String productId = getResources().getStringArray(R.array.product_ids)[i];
        final int credits = getResources().getIntArray(R.array.product_credits)[i];
        billing.buy(this, productId, new InAppBilling.PurchaseListener() {
            @Override
            public void onPurchase(int response, String productId) {
                if (response != InAppBilling.RESULT_OK) {
                    ErrorMessages.showError(AppActivity.this, ERROR_GOOGLE_SERVER);
                    return;
                }
                IconDatabase db = ((MainApplication) getApplicationContext()).getGame();
                User user = db.getUser();
                db.setUserCredits(user.getCredits() + credits);
                // The server adds the bought credits to the ones held before.
                MyHttpJsonRequest.getInstance().buyCredits(user, credits, new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Log.d(TAG, "buyCredits: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.e(TAG, "buyCredits: " + t);
                    }
                });
                MyCallbacks.getUser();
            }
        });
    }
}
