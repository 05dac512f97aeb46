package com.nornera.android.ads.core;

import com.nornera.android.ads.private_.Ad;

/**
 * A parsed ad server response: the ad, if any, and the configuration sent with it.
 */
public class AdServerResponse {

    private final Ad ad;
    private final ResponseConfiguration configuration;

    public AdServerResponse(Ad ad, ResponseConfiguration configuration) {
        this.ad = ad;
        this.configuration = configuration;
    }

    public ResponseConfiguration getConfiguration() {
        return configuration;
    }

    public Ad getAd() {
        return ad;
    }
}
