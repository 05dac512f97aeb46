package com.belrora.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Tries up to maxRetries load passes before showing the interstitial once it is ready. All
 * listener callbacks are empty, so nothing here reacts to a load finishing.
 */
public class InterstitialLoader implements MoPubInterstitial.InterstitialAdListener {
    private Activity activity;
    private String phoneAdUnitId = "";
    private String tabletAdUnitId = "";
    private MoPubInterstitial interstitial = null;
    private int retryCount = 0;
    private int maxRetries = 0;

    public InterstitialLoader(Activity activity, int maxRetries) {
        this.activity = activity;
        this.maxRetries = maxRetries;
    }

    /**
     * Large screens take the tablet ID. When no phone ID was set, both come from the string
     * resources "mopub_intersticial_tablet" and "mopub_intersticial". A missing resource gives id
     * 0, and getString(0) throws.
     */
    private String selectAdUnitId() {
        String adUnitId;

        if (TextUtils.isEmpty(phoneAdUnitId)) {
            String adUnitIdKey = DeviceUtils.isLargeScreen(activity) ? "mopub_intersticial_tablet" : "mopub_intersticial";

            String packageName = activity.getPackageName();
            Resources res = activity.getResources();
            int resId = res.getIdentifier(adUnitIdKey, "string", packageName);

            adUnitId = activity.getString(resId);
        } else {
            adUnitId = DeviceUtils.isLargeScreen(activity) ? tabletAdUnitId : phoneAdUnitId;
        }

        return adUnitId;
    }

    public void setAdUnitIds(String phoneAdUnitId, String tabletAdUnitId) {
        this.phoneAdUnitId = phoneAdUnitId;
        this.tabletAdUnitId = tabletAdUnitId;

        // Ads start only when memory is not low and the device is not on the exclusion list. The
        // load is posted to the UI thread.
        if (DeviceUtils.hasEnoughMemory(activity) && !DeviceUtils.isProblematicDevice(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tryShowAd();
                }
            });
        }
    }

    /**
     * With maxRetries 3, calls 1 and 2 load and call 3 shows the ad and resets the count. With
     * maxRetries 1 or less, every call shows.
     */
    private void tryShowAd() {
        retryCount++;
        if (retryCount < maxRetries) {
            loadAd();
        } else {
            retryCount = 0;
            if (interstitial != null && interstitial.isReady()) {
                interstitial.show();
            }
        }
    }

    public void loadAd() {
        // A ready interstitial is kept, and any other is destroyed and replaced by a new one.
        if (interstitial == null || !interstitial.isReady()) {
            String adUnitId = selectAdUnitId();

            if (interstitial != null) {
                interstitial.destroy();
            }
            interstitial = new MoPubInterstitial(activity, adUnitId);
            interstitial.setInterstitialAdListener(this);

            // Loading runs off the UI thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again because it can be replaced before this thread
                    // runs. Load exceptions are dropped.
                    if (interstitial != null && !interstitial.isReady()) {
                        try {
                            interstitial.load();
                        } catch (Exception e) {
                        }
                    }
                }
            });
            thread.start();
        }
    }

    public void destroyAd(Context context) {
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }
}
