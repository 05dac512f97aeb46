package com.nornera.android.ads.private_;

/**
 * The timings of an ad on screen: when it became viewable and when its impression counted, and
 * for how long it was viewable and shown.
 */
public class ScreenImpression {

    private final long viewabilityTs;
    private final long impressionTs;
    private final long viewabilityDuration;
    private final long totalDuration;

    public ScreenImpression(long viewabilityTs, long impressionTs, long viewabilityDuration, long totalDuration) {
        this.viewabilityTs = viewabilityTs;
        this.impressionTs = impressionTs;
        this.viewabilityDuration = viewabilityDuration;
        this.totalDuration = totalDuration;
    }

    public long getViewabilityTs() {
        return viewabilityTs;
    }

    public long getImpressionTs() {
        return impressionTs;
    }

    public long getViewabilityDuration() {
        return viewabilityDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
