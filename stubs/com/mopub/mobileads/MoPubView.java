package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view: an empty frame that keeps its ad unit id and whether an ad
 * was loaded; there is no ad network here.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private boolean loaded;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        loaded = adUnitId != null && !adUnitId.isEmpty();
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}
