package com.nornera.android.ads;

import com.nornera.android.ads.nativeads.NativeViewBinder;
import com.nornera.android.ads.nativeads.NativeAdViewManagerBuilder;
import com.nornera.android.ads.private_.ViewabilityTracker;

/**
 * Factory for native-ad AdManagers. Every overload delegates to the four-argument form. A null
 * listener means no events are delivered, since AdManager checks for null. A null viewability
 * tracker makes AdManager create its own.
 */
public class AdManagerFactory {

    /**
     * Use this method to instantiate a Native AdManager with viewability reporting
     * <p>
     *
     * @param binder        the view binder
     * @param type          the ad type to request
     * @param listener      the listener for ad events
     * @param viewability   the viewability tracker
     * @return the initialized AdManager
     */
    public static AdManager createNativeAdManager(NativeViewBinder binder, AdType type,
                                                  AdManagerListener listener,
                                                  ViewabilityTracker viewability) {

        // Each call builds a fresh builder bound to the binder, so managers never share one.
        AdViewManagerBuilder builder = new NativeAdViewManagerBuilder().withBinder(binder);
        return new AdManager(builder, type, viewability, listener);
    }

    /**
     * Use this method to instantiate a Native AdManager with a listener and internal viewability reporting.
     * <p>
     * If you don't want to use a listener pass null.
     *
     * @param binder        the view binder
     * @param type          the ad type to request
     * @param listener      the listener for ad events
     * @return the initialized AdManager
     */
    public static AdManager createNativeAdManager(NativeViewBinder binder, AdType type,
                                                  AdManagerListener listener) {
        return createNativeAdManager(binder, type, listener, null);
    }

    /**
     * Use this method to instantiate a Native AdManager with viewability reporting and no listener.
     *
     * @param binder        the view binder
     * @param type          the ad type to request
     * @param viewability   the viewability tracker
     * @return the initialized AdManager
     */
    public static AdManager createNativeAdManager(NativeViewBinder binder, AdType type, ViewabilityTracker viewability) {
        return createNativeAdManager(binder, type, null, viewability);
    }

    /**
     * Use this method to instantiate a Native AdManager with internal viewability reporting
     *
     * @param binder the view binder
     * @param type   the ad type to request
     * @return the initialized AdManager
     */
    public static AdManager createNativeAdManager(NativeViewBinder binder, AdType type) {
        return createNativeAdManager(binder, type, null, null);
    }

}
