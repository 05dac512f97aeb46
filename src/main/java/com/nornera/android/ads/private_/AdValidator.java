/*
 * Static checks that throw AdvertisementException with an "ads." message: a manager needs an ad
 * type before it loads, and an ad needs a non-empty ad id before it is shown.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.ads.AdManager;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.core.util.Validator;

/**
 * Checks a manager before it loads and an ad before it is shown.
 */
public final class AdValidator {

    private AdValidator() {
    }

    public static void validate(AdManager adManager) throws AdvertisementException {
        if (adManager.getType() == null)
            throw new AdvertisementException("ads.invalid_request: no ad type");
    }

    public static void validate(Ad ad) throws AdvertisementException {
        if (Validator.isNullOrEmpty(ad.getAdId()))
            throw new AdvertisementException("ads.invalid_ad: no ad id");
    }
}
