/*
 * A native ad read from JSON: NativeAdViewManager shows its title, text and call to action, and a
 * click opens clickUrl with ACTION_VIEW.
 */
package com.nornera.android.ads.private_;

import org.json.JSONObject;

/**
 * A native ad: its texts and the address that a click opens.
 */
public class NativeAd extends Ad {

    @JsonField(name = "title")
    private String title;

    @JsonField(name = "text")
    private String text;

    @JsonField(name = "call_to_action")
    private String callToAction;

    @JsonField(name = "click_url")
    private String clickUrl;

    public NativeAd(JSONObject ad) {
        super(ad);
    }

    @Override
    public String getAdContentType() {
        // This value is also the ad's layout, through getLayout, and it is the one
        // NativeAdViewManager supports.
        return "native";
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
