/*
 * Builds request bodies with AdRequestParams.buildJson for several ad types and requests, and
 * checks three branches. The unit size is sent only for fixed banners. The user profile is gated
 * by the ReloadPolicy that the ProfileProvider shares. Development parameters appear in a
 * debuggable app. The @Before method runs the ads core environment before each test.
 */
package com.nornera.android.ads.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.core.AdsCore;
import com.nornera.android.ads.profile.ProfileProvider;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.profile.UserProfile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branches of the ad request body. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestParamsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final ReloadPolicy policy = new ReloadPolicy();
    /**
     * The provider holds this policy, so policy.setAllowed changes what later buildJson calls may
     * include.
     */
    private final ProfileProvider provider = new ProfileProvider(policy);

    @Before
    public void startAds()
    {
        AdsCore.environment.execute(context, null);
    }

    @Test
    public void onlyFixedBannersSendTheirSize() throws Exception
    {
        // A null AdRequest is accepted. BANNER must send the fixed 320 by 50 size.
        JSONObject banner = new AdRequestParams(AdType.BANNER, null).buildJson(context, provider);
        assertEquals("banner", banner.getString("ad_unit_type"));
        assertEquals(320, banner.getJSONObject("unit_size").getInt("width"));
        assertEquals(50, banner.getJSONObject("unit_size").getInt("height"));

        // Smart banners and native ads send no unit_size key at all.
        assertFalse(new AdRequestParams(AdType.SMART_BANNER, null).buildJson(context, provider).has("unit_size"));
        assertFalse(new AdRequestParams(AdType.NATIVE, null).buildJson(context, provider).has("unit_size"));
    }

    @Test
    public void sendsTheUserProfileOnlyWhenAllowed() throws Exception
    {
        // A saved male profile, ages 30 to 40, is the fallback. The request's own female profile,
        // ages 18 to 24, must win when it is set.
        new UserProfile(null, UserProfile.Gender.MALE, 30, 40).save(context);
        AdRequest request = new AdRequest();
        request.setUserProfile(new UserProfile(null, UserProfile.Gender.FEMALE, 18, 24));

        JSONObject allowed = new AdRequestParams(AdType.NATIVE, request).buildJson(context, provider);
        assertEquals("female", allowed.getJSONObject("user_profile").getString("gender"));
        assertFalse(allowed.getBoolean("tagged_child"));

        // A request without a profile falls back to the profile saved earlier.
        JSONObject saved = new AdRequestParams(AdType.NATIVE, new AdRequest()).buildJson(context, provider);
        assertEquals("male", saved.getJSONObject("user_profile").getString("gender"));

        // Once the policy refuses, neither the profile nor tagged_child is sent, even though the
        // request still carries a profile.
        policy.setAllowed(false);
        JSONObject refused = new AdRequestParams(AdType.NATIVE, request).buildJson(context, provider);
        assertFalse(refused.has("user_profile"));
        assertFalse(refused.has("tagged_child"));
    }

    @Test
    public void aTestCreativeTurnsDevelopmentOff() throws Exception
    {
        // Marks the app debuggable, the case in which a request with test HTML reports development
        // true.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AdRequest request = new AdRequest();
        request.setTestHtml("<b>test</b>");

        JSONObject development = new AdRequestParams(AdType.NATIVE, request).buildJson(context, provider)
                .getJSONObject("development_params");
        assertTrue(development.getBoolean("development"));
        assertEquals("<b>test</b>", development.getString("test_html"));

        // Adding a creative id to the same request turns development to false and sends the id as
        // test_creative_id.
        request.setCreativeId("creative-7");
        development = new AdRequestParams(AdType.NATIVE, request).buildJson(context, provider)
                .getJSONObject("development_params");
        assertFalse(development.getBoolean("development"));
        assertEquals("creative-7", development.getString("test_creative_id"));
    }
}
