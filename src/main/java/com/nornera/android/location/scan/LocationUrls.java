/*
 * Holds the request endpoints for configuration, geofences, visits, bulk visits and analytics as
 * RequestSource constants built once during class initialization. The two visit getters return the
 * result of copy() on their constant. The other three getters return the same shared instance on
 * every call.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.RequestSource;

public class LocationUrls
{
    /**
     * Not final, but only the geofences initializer reads it, so changing it after class
     * initialization leaves geofencesUrl unchanged.
     */
    private static String baseUrl = "https://ads.adserver.example/api/v3";

    private static final RequestSource configUrl = RequestSource
            .fromUrl("https://sdk.locsdk.example/v3/location_config");
    /**
     * This reads baseUrl, so baseUrl's initializer above must run first. Java runs static
     * initializers in textual order.
     */
    private static final RequestSource geofencesUrl = RequestSource.fromUrl(baseUrl + "/geofences");
    private static final RequestSource visitsUrl = RequestSource
            .fromUrl("https://visits.locsdk.example/v2/notify");

    private static final RequestSource bulkVisitsUrl = RequestSource
            .fromUrl("https://visits.locsdk.example/v2/notify/bulk");

    private static final RequestSource analyticsUrl = RequestSource
            .fromUrl("https://sdk-analytics.locsdk.example/location/v2");

    public static RequestSource getConfigUrl()
    {
        return configUrl;
    }

    public static RequestSource getGeofencesUrl()
    {
        return geofencesUrl;
    }

    public static RequestSource getVisitsUrl()
    {
        return visitsUrl.copy();
    }

    public static RequestSource getBulkVisitsUrl()
    {
        return bulkVisitsUrl.copy();
    }

    public static RequestSource getAnalyticsUrl()
    {
        return analyticsUrl;
    }

}
