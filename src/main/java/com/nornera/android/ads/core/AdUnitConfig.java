package com.nornera.android.ads.core;

import org.json.JSONObject;

/**
 * The ad unit config of a response ("ad_unit_config").
 */
public class AdUnitConfig extends ResponseConfiguration {

    @JsonField(name = "refresh_interval")
    private long refreshInterval;

    public AdUnitConfig(JSONObject json) {
        super(json);
    }

    /**
     * The refresh interval in milliseconds; 0 disables refresh.
     */
    public long getRefreshInterval() {
        return refreshInterval;
    }
}
