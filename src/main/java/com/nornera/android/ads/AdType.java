package com.nornera.android.ads;

import android.content.Context;

import com.nornera.android.core.private_.transfer.AdSize;

/**
 * The ad unit types that can be requested. Sizes are in dp; the smart banner takes the width of
 * the screen, so it has no fixed size.
 */
public enum AdType {
    NATIVE("native", 0, 0),
    BANNER("banner", 320, 50),
    SMART_BANNER("banner", 0, 0);

    private final String adUnitType;
    private final int width;
    private final int height;

    AdType(String adUnitType, int width, int height) {
        this.adUnitType = adUnitType;
        this.width = width;
        this.height = height;
    }

    public String getAdUnitType() {
        return adUnitType;
    }

    public AdSize getSize(Context context) {
        return new AdSize(width, height);
    }
}
