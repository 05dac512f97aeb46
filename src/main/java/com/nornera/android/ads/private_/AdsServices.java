/*
 * Holds the ads SDK's shared services as static singletons, most built when the class loads and
 * the event tracker on its first use. One ReloadPolicy is shared by the request manager's profile
 * provider and by the tracker, as both its profile policy and its ad id policy.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.ads.core.AdRequestManager;
import com.nornera.android.ads.profile.ProfileProvider;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.private_.transfer.TimeProvider;
import com.nornera.android.core.util.ConnectivityChecker;

/**
 * Holds the services that the ads SDK shares.
 */
public final class AdsServices {

    private static final Logger logger = new Logger();

    private static final ConnectivityChecker connectivityChecker = new ConnectivityChecker();

    private static final ReloadPolicy policy = new ReloadPolicy();

    private static final AdRequestManager adRequestManager = new AdRequestManager(new ProfileProvider(policy));

    private static AnalyticsAdEventTracker eventTracker;

    private AdsServices() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static ConnectivityChecker getConnectivityChecker() {
        return connectivityChecker;
    }

    public static AdRequestManager getAdRequestManager() {
        return adRequestManager;
    }

    /**
     * The tracker of the SDK's analytics events, built and resumed on first use, once the SDK
     * has its context.
     */
    public static synchronized AdEventTracker getEventTracker() {
        // Synchronized so that threads calling at once still build a single tracker; AppContext
        // must already hold the context, because the builder reads it here.
        if (eventTracker == null) {
            eventTracker = new AnalyticsAdEventTracker.Builder()
                    .setContext(AppContext.getContext())
                    .setAdConfig(new AdConfig())
                    .setLogger(logger)
                    .setTimeProvider(new TimeProvider())
                    .setProfileProvider(new ProfileProvider(policy))
                    .setAdIdPolicy(policy)
                    .build();
            // Resumed once, right after it is built; later calls return the same tracker without
            // resuming it again.
            eventTracker.resume();
        }
        return eventTracker;
    }
}
