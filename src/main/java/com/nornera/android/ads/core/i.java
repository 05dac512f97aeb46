package com.nornera.android.ads.core;

import android.view.View;

import com.nornera.android.ads.private_.Ad;

/**
 * Manages the view of an ad: fills it with the ad and reports back through {@link a_2}.
 */
public abstract class i {

    /**
     * The manager's side of the view manager.
     */
    public interface a_2 {

        /**
         * The ad's view is filled and ready to be shown.
         */
        void a(Ad ad, View adView);

        /**
         * Whether the visualization of the ad was registered.
         */
        boolean a(Ad ad);

        /**
         * A click took the user out of the app.
         */
        void a();
    }

    /**
     * Whether this manager shows ads of the given layout (see {@link Ad#a()}).
     */
    public abstract boolean a(String layout);

    /**
     * Fills the view with the ad; must run on the main thread.
     */
    public abstract void a(Ad ad, a_2 callback);

    /**
     * Releases the view.
     */
    public abstract void d();

    /**
     * The visualization of the current ad was registered.
     */
    public abstract void e();
}
