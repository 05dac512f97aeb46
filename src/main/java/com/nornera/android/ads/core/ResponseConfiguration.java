package com.nornera.android.ads.core;

import com.nornera.android.core.private_.transfer.JsonModel;

import org.json.JSONObject;

/**
 * Base of the configurations that the ad server sends with a response.
 */
public abstract class ResponseConfiguration extends JsonModel {

    public ResponseConfiguration(JSONObject json) {
        super(json);
    }
}
