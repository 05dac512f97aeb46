package com.belrora.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mopub.mobileads.MoPubView;

/**
 * The MoPub banner. Large screens take the tablet ID; when no phone ID is given, both come from
 * the string resources "mopub_banner_tablet" and "mopub_banner", as InterstitialLoader does.
 */
public class BannerAd extends MoPubView {
    /**
     * Type 1 places the banner at the bottom, any other at the top.
     */
    private static final int BANNER_TYPE = 1;

    public static int getBannerType() {
        return BANNER_TYPE;
    }

    public BannerAd(Activity activity, String phoneID, String tabletID) {
        super(activity);
        String adUnitId;
        if (TextUtils.isEmpty(phoneID)) {
            String adUnitIdKey = DeviceUtils.isLargeScreen(activity) ? "mopub_banner_tablet" : "mopub_banner";
            int resId = activity.getResources().getIdentifier(adUnitIdKey, "string", activity.getPackageName());
            adUnitId = activity.getString(resId);
        } else {
            adUnitId = DeviceUtils.isLargeScreen(activity) ? tabletID : phoneID;
        }
        setAdUnitId(adUnitId);
        loadAd();
    }

    public void showAd() {
        setVisibility(View.VISIBLE);
    }

    public void hideAd() {
        setVisibility(View.GONE);
    }

    public void destroyAd(Context context) {
        destroy();
    }
}
