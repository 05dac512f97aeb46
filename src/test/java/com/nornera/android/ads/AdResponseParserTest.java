/*
 * Exercises AdResponseParser.parse on hand-built JSON replies. The "ad_content_type" key picks the
 * ad class, and the test casts the returned ad to that class. The optional "ad_unit_config" is
 * read on its own, apart from the ad. Each bad reply is checked for the exception it raises. Every
 * reply is built inline as a JSONObject, so a test reads as the exact reply it feeds in.
 */
package com.nornera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.private_.DisplayAd;
import com.nornera.android.ads.private_.NativeAd;
import com.nornera.android.core.private_.transfer.ResponseException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad server's reply read by content type. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test gets its own parser and
     * context.
     */
    private final AdResponseParser parser = new AdResponseParser();

    @Test
    public void readsNativeAndDisplayAds() throws Exception
    {
        AdResponse nativeResponse = parser.parse(context, new JSONObject()
                .put("ad_content_type", "native")
                .put("ad", new JSONObject().put("ad_id", "n1").put("ad_unit_type", "native").put("title", "Title"))
                .put("ad_unit_config", new JSONObject().put("refresh_interval", 45000)));
        // The cast works only if "native" selected NativeAd; any other class makes the test fail
        // with a ClassCastException.
        NativeAd nativeAd = (NativeAd) nativeResponse.getAd();
        assertEquals("Title", nativeAd.getTitle());
        // The layout is expected to equal the ad_unit_type sent inside the ad object, here
        // "native".
        assertEquals("native", nativeAd.getLayout());
        assertEquals(45000, nativeResponse.getAdUnitConfig().getRefreshInterval());

        AdResponse displayResponse = parser.parse(context, new JSONObject()
                .put("ad_content_type", "display")
                .put("ad", new JSONObject().put("ad_id", "d1").put("width", 320).put("height", 50)));
        DisplayAd displayAd = (DisplayAd) displayResponse.getAd();
        // The display ad sends no ad_unit_type, yet "banner" is expected, so the parser supplies
        // it for display content. The 320 by 50 size comes from the ad's width and height keys.
        assertEquals("banner", displayAd.getAdUnitType());
        assertEquals(320, displayAd.getSize().width);
        assertEquals(50, displayAd.getSize().height);
        // A reply with no ad_unit_config key gives a null config, not a default one.
        assertNull(displayResponse.getAdUnitConfig());
    }

    @Test
    public void aReplyWithoutAnAdKeepsItsConfig() throws Exception
    {
        // An unsupported content type is accepted when no ad object is present. The ad comes back
        // null, and the config is still returned with its zero refresh interval.
        AdResponse response = parser.parse(context, new JSONObject()
                .put("ad_content_type", "video")
                .put("ad_unit_config", new JSONObject().put("refresh_interval", 0)));
        assertNull(response.getAd());
        assertEquals(0, response.getAdUnitConfig().getRefreshInterval());
    }

    @Test
    public void refusesUnsupportedAndInvalidAds() throws Exception
    {
        try
        {
            // With an ad present, "video" must raise a ResponseException whose message names the
            // type. fail() is reached only if parse returns normally.
            parser.parse(context, new JSONObject().put("ad_content_type", "video")
                    .put("ad", new JSONObject().put("ad_id", "v1")));
            fail();
        }
        catch (ResponseException e)
        {
            assertTrue(e.getMessage().contains("video"));
        }
        try
        {
            // A native ad without ad_id must fail with an AdvertisementException, not a
            // ResponseException. Its error code must start with "ads.".
            parser.parse(context, new JSONObject().put("ad_content_type", "native")
                    .put("ad", new JSONObject().put("title", "no id")));
            fail();
        }
        catch (AdvertisementException e)
        {
            assertTrue(e.getError().startsWith("ads."));
        }
    }
}
