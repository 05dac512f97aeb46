package com.nornera.android.ads;

/**
 * Receives the events of an {@link AdManager}.
 */
public interface AdManagerListener {

    /**
     * The ad view is filled and can be read with {@link AdManager#getAdView()}.
     */
    void onAdViewReady(AdManager adManager);

    void onAdError(AdManager adManager, AdError error);

    /**
     * A click on the ad opened its destination outside the app.
     */
    void onAdLeftApplication(AdManager adManager);
}
