package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.belrora.ads.AdManager;
import com.belrora.euseilibrary.util.LocaleManager;
import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyNotifications;
import com.belrora.euseilibrary.util.SyncAnswersTask;

import java.util.Timer;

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

    private Timer syncAnswersTimer;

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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is back in the game: the posted notifications are no longer needed.
        MyNotifications.cancelAll2(this);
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
     * The engine's request for the products (MyCallbacks.getAllProducts).
     */
    public void a() {
        Log.d(TAG, "products requested");
    }

    /**
     * The engine's purchase of product i (MyCallbacks.buyProduct).
     */
    public void a(int i) {
        Log.d(TAG, "purchase of product " + i + " requested");
    }
}
