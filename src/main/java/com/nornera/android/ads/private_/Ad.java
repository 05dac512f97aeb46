package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.transfer.AdSize;
import com.nornera.android.core.private_.transfer.JsonModel;

import org.json.JSONObject;

/**
 * An ad as the ad server sends it ("ad" in the response). The session id groups the analytics
 * events of the ad and is not part of the JSON.
 */
public abstract class Ad extends JsonModel {

    @JsonField(name = "ad_id")
    private String adId;

    @JsonField(name = "creative_id")
    private String creativeId;

    @JsonField(name = "ad_unit_type")
    protected String adUnitType;

    private String sessionId;

    protected Ad(JSONObject json) {
        super(json);
    }

    /**
     * "native" or "display".
     */
    public abstract String getAdContentType();

    /**
     * The layout that shows the ad: ads of one content type share it.
     */
    public String getLayout() {
        return getAdContentType();
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getAdUnitType() {
        return adUnitType;
    }

    /**
     * Null when the ad has no fixed size.
     */
    public AdSize getSize() {
        return null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
