/*
 * Turns the JSON reply of the ad server into an AdServerResponse; AdServerRequest calls it from
 * parseResponse with its context.
 */
package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.core.private_.transfer.ResponseException;

import org.json.JSONObject;

/**
 * Reads the JSON reply of the ad server.
 */
public interface ResponseParser {

    AdServerResponse parseResponse(Context context, JSONObject response) throws AdvertisementException, ResponseException;
}
