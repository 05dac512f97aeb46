/*
 * Holds an ad unit type, an optional AdType, an AdRequest and a timeout, and turns them into the
 * JSON body of an ad request. buildJson starts from the device profile JSON and adds the user
 * agent. When the profile provider allows it, it also adds the user profile and child tagging. It
 * then adds the unit type, size, locale and mediation agent, plus a nested development_params
 * object. Any JSONException is wrapped in a ChainedException.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.core.SessionInfo;
import com.nornera.android.ads.profile.ProfileJsonMapper;
import com.nornera.android.ads.profile.ProfileProvider;
import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.Internal;
import com.nornera.android.core.private_.transfer.LocaleUtils;
import com.nornera.android.core.private_.transfer.UserAgent;
import com.nornera.android.core.profile.UserProfile;
import com.nornera.android.core.util.Validator;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestParams
{
    public String adUnitType;
    public AdType adType;

    @Internal
    private AdRequest adRequest;
    private int timeout;
    private TimeUnit timeUnit;

    public AdRequestParams(AdType adType, AdRequest adRequest, int timeout)
    {
        this(adType, adRequest, timeout, TimeUnit.SECONDS);
    }

    public AdRequestParams(AdType adType, AdRequest adRequest, int timeout, TimeUnit timeUnit)
    {
        // adType must be non-null here, because its unit type string is read before delegating.
        this(adType.getAdUnitType(), adType, adRequest, timeout, timeUnit);
    }

    public AdRequestParams(AdType adType, AdRequest adRequest)
    {
        this(adType, adRequest, 7, TimeUnit.SECONDS);
    }

    public AdRequestParams(String adUnitType, AdRequest adRequest, int timeout)
    {
        // With no AdType, buildJson never adds unit_size, even for banner units.
        this(adUnitType, null, adRequest, timeout, TimeUnit.SECONDS);
    }

    public AdRequestParams(String adUnitType, AdType adType, AdRequest adRequest, int timeout, TimeUnit timeUnit)
    {
        this.adUnitType = adUnitType;
        this.adType = adType;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        // A null request is replaced by an empty AdRequest. The null checks in buildJson and
        // getAdUnitId therefore never take their null branch, and buildDevelopmentParams reads the
        // field directly.
        this.adRequest = adRequest==null?new AdRequest():adRequest;
    }

    public JSONObject buildJson(Context context, ProfileProvider profileProvider) throws ChainedException
    {
        try
        {
            JSONObject jsonObject = ProfileJsonMapper.toJson(context, profileProvider.getDeviceProfile());
            jsonObject.putOpt("user_agent", UserAgent.getUserAgent(context));

            // A valid profile on the request wins over the saved one; if neither is valid, no
            // user_profile key is written.
            if (profileProvider.shouldIncludeUserProfile() && adRequest != null)
            {
                // User Profile of the request has more priority
                UserProfile requestProfile = adRequest.getUserProfile();
                if (requestProfile != null && requestProfile.isValid())
                {
                    jsonObject.put("user_profile", requestProfile.parseToJSON());
                }
                else
                {
                    // Else, the previously saved user profile is used
                    UserProfile lastCalculatedProfile = UserProfile.getSavedProfile(context);
                    if (lastCalculatedProfile != null && lastCalculatedProfile.isValid())
                    {
                        jsonObject.put("user_profile", lastCalculatedProfile.parseToJSON());
                    }
                }
                jsonObject.put("tagged_child", adRequest.getTaggedForChildren());
            }
            jsonObject.put("ad_unit_type", adUnitType);

            // adUnitType must be non-null or equals throws. A banner with a fixed AdType gets
            // unit_size; SMART_BANNER or a null adType gets none.
            if(adUnitType.equals("banner") && adType != null && !adType.equals(AdType.SMART_BANNER))
                jsonObject.put("unit_size", adType.getSize(context).parseToJSON());

            if(adRequest != null)
            {
                jsonObject.putOpt("mediation_request_agent", adRequest.getRequestAgent());

                if(adRequest.getLocale() != null)
                {
                    LocaleUtils.putLocale(adRequest.getLocale(), jsonObject);
                }

                // The key is written only when the flag is true, so false is sent by leaving the
                // key out.
                if (adRequest.isNativeListConfigEnabled())
                {
                    jsonObject.putOpt("native_list_config_enabled", adRequest.isNativeListConfigEnabled());
                }
            }

            // Always added, since putOpt skips only null values.
            jsonObject.putOpt("development_params", buildDevelopmentParams(context));

            return jsonObject;
        }
        catch (JSONException e)
        {
            throw new ChainedException("AdRequestParam json parser has failed", e);
        }
    }

    /**
     * development comes from the build type; a creative id overwrites it with false and adds
     * test_creative_id, while test_html is added only when non-empty.
     */
    private JSONObject buildDevelopmentParams(Context context) throws JSONException
    {
        JSONObject developmentParams = new JSONObject();
        developmentParams.putOpt("development", SessionInfo.isDevelopmentBuild(context));

        if(!Validator.isNullOrEmpty(adRequest.getTestHtml()))
        {
            developmentParams.put("test_html", adRequest.getTestHtml());
        }

        if(adRequest.getCreativeId()!=null)
        {
            developmentParams.putOpt("test_creative_id", adRequest.getCreativeId());
            developmentParams.putOpt("development",false);
        }

        return developmentParams;
    }

    /**
     * The int timeout widens to long; its unit comes from getTimeUnit.
     */
    public long getTimeout()
    {
        return timeout;
    }

    public String getAdUnitType()
    {
        return adUnitType;
    }

    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

    public String getAdUnitId()
    {
        return adRequest!=null? adRequest.getAdUnitId() : null;
    }
}
