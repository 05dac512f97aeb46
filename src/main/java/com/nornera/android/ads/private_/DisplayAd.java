/*
 * A display ad whose size comes from its JSON "width" and "height".
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.private_.transfer.AdSize;

import org.json.JSONObject;

/**
 * A display ad, of a given ad unit type and size.
 */
public class DisplayAd extends Ad {

    @JsonField(name = "width")
    private int width;

    @JsonField(name = "height")
    private int height;

    public DisplayAd(JSONObject ad, String adUnitType) {
        super(ad);
        // Assigned after super(ad), so the given type replaces any value set there.
        this.adUnitType = adUnitType;
    }

    @Override
    public String getAdContentType() {
        return "display";
    }

    @Override
    public AdSize getSize() {
        // Unlike Ad's, never null: a new AdSize on each call.
        return new AdSize(width, height);
    }
}
