package com.nornera.android.ads.core;

import android.view.View;

import com.nornera.android.ads.private_.Ad;

/**
 * Manages the view of an ad: fills it with the ad and reports back through {@link Callback}.
 */
public abstract class AdViewManager {

    /**
     * The manager's side of the view manager.
     */
    public interface Callback {

        /**
         * The ad's view is filled and ready to be shown.
         */
        void onAdViewReady(Ad ad, View adView);

        /**
         * Whether the visualization of the ad was registered.
         */
        boolean isVisualizationRegistered(Ad ad);

        /**
         * A click took the user out of the app.
         */
        void onAdLeftApplication();
    }

    /**
     * Whether this manager shows ads of the given layout (see {@link Ad#getLayout()}).
     */
    public abstract boolean supportsLayout(String layout);

    /**
     * Fills the view with the ad; must run on the main thread.
     */
    public abstract void fillView(Ad ad, Callback callback);

    /**
     * Releases the view.
     */
    public abstract void release();

    /**
     * The visualization of the current ad was registered.
     */
    public abstract void onVisualizationRegistered();
}
