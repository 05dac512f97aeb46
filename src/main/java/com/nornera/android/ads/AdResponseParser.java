package com.nornera.android.ads;

import android.content.Context;

import com.nornera.android.ads.core.AdServerResponse;
import com.nornera.android.ads.core.ResponseParser;
import com.nornera.android.ads.core.AdUnitConfig;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.private_.Ad;
import com.nornera.android.ads.private_.AdValidator;
import com.nornera.android.ads.private_.DisplayAd;
import com.nornera.android.ads.private_.NativeAd;
import com.nornera.android.core.private_.transfer.ResponseException;

import org.json.JSONObject;

public class AdResponseParser implements ResponseParser {

    @Override
    public AdServerResponse parseResponse(Context context, JSONObject response) throws AdvertisementException, ResponseException {
        return parse(context, response);
    }

    /**
     * optString gives "" and optJSONObject gives null for missing keys. With no "ad", the content
     * type is ignored and the ad is null. With an "ad", only display and native are accepted;
     * anything else, including a missing type, throws ResponseException. Each parsed ad passes
     * AdValidator.validate before it is used. A missing ad_unit_config yields null, and the request
     * callback skips a null config.
     */
    public AdResponse parse(Context context, JSONObject response) throws AdvertisementException, ResponseException {

        String contentType = response.optString("ad_content_type");

        JSONObject ad = response.optJSONObject("ad");
        JSONObject adUnitConfig = response.optJSONObject("ad_unit_config");

        Ad parsedAd = null;
        AdUnitConfig parsedAdUnitConfig = null;

        if (ad != null) {
            switch (contentType) {
                case "display":
                    DisplayAd displayAd = new DisplayAd(ad, "banner");
                    AdValidator.validate(displayAd);
                    parsedAd = displayAd;
                    break;
                case "native":
                    NativeAd nativeAd = new NativeAd(ad);
                    AdValidator.validate(nativeAd);
                    parsedAd = nativeAd;
                    break;
                default:
                    throw new ResponseException("Unsupported AdContentType received: " + contentType);
            }
        }

        if (adUnitConfig != null)
            parsedAdUnitConfig = new AdUnitConfig(adUnitConfig);

        return new AdResponse(parsedAd, parsedAdUnitConfig);
    }
}
