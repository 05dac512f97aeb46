package com.nornera.android.ads.util;

import android.os.SystemClock;

import com.nornera.android.ads.private_.Ad;
import com.nornera.android.ads.private_.AdsServices;
import com.nornera.android.core.log.DevLogger;

/**
 * Times an ad load, from its start to the ad's view or the error, and tracks it.
 */
public class AdLoadTimer {

    private long startedAt;

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Ends the load; adFound tells whether it ended with an ad shown.
     */
    public void finish(Ad ad, boolean adFound) {
        long elapsed = SystemClock.elapsedRealtime() - startedAt;
        DevLogger.i("Ad load " + (adFound ? "succeeded" : "failed") + " in " + elapsed + "ms");
        AdsServices.getEventTracker().trackAdLoad(ad, elapsed, adFound);
    }
}
