package com.nornera.android.ads.core;

import com.nornera.android.ads.private_.Ad;

/**
 * A parsed ad server response: the ad, if any, and the configuration sent with it.
 */
public class e_2 {

    private final Ad ad;
    private final g configuration;

    public e_2(Ad ad, g configuration) {
        this.ad = ad;
        this.configuration = configuration;
    }

    public g b() {
        return configuration;
    }

    public Ad c() {
        return ad;
    }
}
