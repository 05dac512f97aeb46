package com.nornera.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the nornera ad server, a part of {@link NorneraServer}. It answers the ad requests
 * posted to {@link #AD_REQUEST_PATH} with an ad of the requested unit type made from the request:
 * a native ad for "native", a display ad of the requested unit size otherwise, each with a new ad
 * id, and the ad unit config. A request without an ad unit id is refused with
 * "ads.invalid_request".
 */
public final class AdServer
{

    public static final String AD_REQUEST_PATH = "/api/v3/ad_request";

    public static final long REFRESH_INTERVAL = 30000;

    private static final AtomicInteger served = new AtomicInteger();

    private AdServer()
    {
    }

    public static void register(NorneraServer server)
    {
        server.answer(AD_REQUEST_PATH, AdServer::answer);
    }

    private static String answer(JSONObject request)
    {
        String adUnitId = request.optString("ad_unit_id", null);
        if (adUnitId == null)
        {
            return "{\"errors\":[\"ads.invalid_request#no ad unit id\"]}";
        }
        try
        {
            int number = served.incrementAndGet();
            String unitType = request.getString("ad_unit_type");
            JSONObject ad = new JSONObject()
                    .put("ad_id", adUnitId + "-" + number)
                    .put("creative_id", "creative-" + number)
                    .put("ad_unit_type", unitType);
            String contentType;
            if ("native".equals(unitType))
            {
                contentType = "native";
                ad.put("title", "Ad " + number + " for " + adUnitId)
                        .put("text", "Shown on " + request.optString("manufacturer") + " " + request.optString("model"))
                        .put("call_to_action", "Open")
                        .put("click_url", "https://ads.adserver.example/click/" + adUnitId + "-" + number);
            }
            else
            {
                contentType = "display";
                JSONObject size = request.optJSONObject("unit_size");
                ad.put("width", size != null ? size.getInt("width") : 0)
                        .put("height", size != null ? size.getInt("height") : 0);
            }
            return new JSONObject()
                    .put("ad_content_type", contentType)
                    .put("ad", ad)
                    .put("ad_unit_config", new JSONObject().put("refresh_interval", REFRESH_INTERVAL))
                    .toString();
        }
        catch (JSONException e)
        {
            return "{\"errors\":[\"ads.invalid_request#" + e.getMessage() + "\"]}";
        }
    }
}
