package com.nornera.android.ads.core;

import org.json.JSONObject;

/**
 * The ad unit config of a response ("ad_unit_config").
 */
public class j extends g {

    @JsonField(name = "refresh_interval")
    private long refreshInterval;

    public j(JSONObject json) {
        super(json);
    }

    /**
     * The refresh interval in milliseconds; 0 disables refresh.
     */
    public long b() {
        return refreshInterval;
    }
}
