package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for a MoPub interstitial: load makes it ready at once (there is no ad network), show
 * shows a ready one and dismisses it, and each step is told to the listener and written to the
 * log under the tag "MoPub".
 */
public class MoPubInterstitial {
    private static final String TAG = "MoPub";
    private final String adUnitId;
    private InterstitialAdListener listener;
    private volatile boolean ready;
    private boolean destroyed;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        if (destroyed || adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
            return;
        }
        ready = true;
        Log.i(TAG, "interstitial loaded " + adUnitId);
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    public boolean show() {
        if (!ready || destroyed) {
            return false;
        }
        ready = false;
        Log.i(TAG, "interstitial shown " + adUnitId);
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
