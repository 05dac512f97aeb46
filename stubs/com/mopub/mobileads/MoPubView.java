package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view: an empty frame that keeps its ad unit id and whether an ad
 * was loaded; there is no ad network here. Loads and destroys are written to the log under the tag
 * "MoPub".
 */
public class MoPubView extends FrameLayout {
    private static final String TAG = "MoPub";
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
        Log.i(TAG, "banner " + (loaded ? "loaded " : "not loaded ") + adUnitId);
    }

    public void destroy() {
        loaded = false;
        removeAllViews();
        Log.i(TAG, "banner destroyed " + adUnitId);
    }
}
