package com.nornera.android.ads;

import com.nornera.android.ads.core.AdServerResponse;
import com.nornera.android.ads.core.ResponseConfiguration;
import com.nornera.android.ads.core.AdUnitConfig;
import com.nornera.android.ads.private_.Ad;

/**
 * getConfiguration() returns the configuration narrowed to AdUnitConfig. The constructor accepts
 * any ResponseConfiguration, and one that is no AdUnitConfig fails with ClassCastException.
 */
public class AdResponse extends AdServerResponse {

    @Override
    public ResponseConfiguration getConfiguration() {
        return getAdUnitConfig();
    }

    public AdResponse(Ad ad, ResponseConfiguration configuration) {
        super(ad, configuration);
    }

    public AdUnitConfig getAdUnitConfig() {
        return (AdUnitConfig) super.getConfiguration();
    }
}
