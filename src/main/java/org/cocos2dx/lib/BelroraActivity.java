/*
 * Extends the Cocos2d-x activity with a banner ad, an interstitial loader, Firebase Analytics and
 * MoPub lifecycle forwarding. Setup in onCreate turns off multi-touch, locks portrait, enables the
 * action bar home button and logs one select_content event. Banner calls may come from any thread
 * and are posted to the UI thread, where the banner view is built and added to mFrameLayout. The
 * mBanner and mInterstitial fields are shared by all ad methods; interstitial calls do nothing
 * until initInterstitial has run. Both ads are released in onDestroy, and under memory pressure
 * the banner is hidden and the interstitial destroyed.
 */
package org.cocos2dx.lib;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrora.ads.BannerAd;
import com.belrora.ads.InterstitialLoader;
import com.mopub.common.MoPub;

public class BelroraActivity extends Cocos2dxActivity {
    protected BannerAd mBanner;
    protected InterstitialLoader mInterstitial;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable Multi-Touch
        getGLSurfaceView().setMultipleTouchEnabled(false);

        // Lock to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Enable home button click
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Log the fullscreen screen event
        Bundle fullscreenBundle = new Bundle();
        fullscreenBundle.putString("screen", "fullscreen");
        mFirebaseAnalytics.logEvent("select_content", fullscreenBundle);
    }

    /**
     * Until this runs, mInterstitial stays null and both tryToShowInterstitial overloads do
     * nothing.
     */
    protected void initInterstitial(int maxRetries) {
        mInterstitial = new InterstitialLoader(this, maxRetries);
    }

    // -------------------------------------
    // ##################### Banner ################
    // -------------------------------------
    public void loadBanner(final String adUnitId) {
        // The same ID serves both phone and tablet.
        loadBanner(adUnitId, adUnitId);
    }
    public void loadBanner(final String phoneID, final String tabletID) {
        // This check only avoids posting needless work; the check is repeated on the UI thread
        // because several loads can be queued before the first one creates the banner.
        if (mBanner != null) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBannerRun(phoneID, tabletID);
            }
        });
    }
    private void loadBannerRun(final String phoneID, final String tabletID) {
        // Runs on the UI thread, so this second check makes sure only one banner is created and
        // added even when loads were queued twice.
        if (mBanner != null) {
            return;
        }
        try {
            // Banner type 1 is placed at the bottom, any other at the top
            int gravity = BannerAd.getBannerType() == 1 ? Gravity.BOTTOM : Gravity.TOP;
            mBanner = new BannerAd(this, phoneID, tabletID);
            // The banner spans the full width, takes its own height and is pinned to the top or
            // bottom of the frame layout.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            mFrameLayout.addView(mBanner, adParams);
        } catch (Exception e) {
            // Any failure while creating or attaching the banner is not rethrown; a hide is posted
            // instead.
            hideBanner();
        }
    }

    public void showBanner() {
        // Passes null IDs, so if no banner exists yet, the load is tried with null IDs.
        showBanner(null, null);
    }
    public void showBanner(final String adUnitId) {
        showBanner(adUnitId, adUnitId);
    }
    public void showBanner(final String phoneID, final String tabletID) {
        if (mBanner == null) {
            loadBanner(phoneID, tabletID);
        }
        // When a load was just requested, it was posted first, so it runs on the UI thread before
        // this show.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBannerRun();
            }
        });
    }
    private void showBannerRun() {
        try {
            // The banner can still be null here if the load failed.
            if (mBanner != null) {
                mBanner.showAd();
            }
        } catch (Exception e) {
        }
    }

    public void hideBanner() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideBannerRun();
            }
        });
    }
    private void hideBannerRun() {
        try {
            // Any exception here, including when no banner has been created, is ignored.
            mBanner.hideAd();
        } catch (Exception e) {
        }
    }

    /**
     * Only hands null IDs to the loader's setAdUnitIds.
     */
    public void tryToShowInterstitial() {
        if (mInterstitial != null) {
            mInterstitial.setAdUnitIds(null, null);
        }
    }

    public void tryToShowInterstitial(final String phoneID, final String tabletID) {
        if (mInterstitial != null) {
            mInterstitial.setAdUnitIds(phoneID, tabletID);
        }
    }

    public static void openStorePage() {
        final Context context = getContext();
        final String packageName = context.getPackageName();
        final String url = "market://details?id=" + packageName;
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        context.startActivity(myIntent);
    }


    @Override
    protected void onStart() {
        super.onStart();
        MoPub.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoPub.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The ads are released after the base class has torn down.
        super.onDestroy();
        if (mBanner != null) {
            mBanner.destroyAd(this);
        }
        if (mInterstitial != null) {
            mInterstitial.destroyAd(this);
        }
        MoPub.onDestroy(this);
    }

    @Override
    public AssetManager getAssets() {
        // Returns the AssetManager from the resources instead of the activity's own.
        return getResources().getAssets();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Hide the banner and destroy the interstitial when memory is low
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                hideBanner();
                if (mInterstitial != null) {
                    mInterstitial.destroyAd(this);
                }
        }
    }
}
