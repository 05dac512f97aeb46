package com.nornera.android.ads.core;

import com.nornera.android.ads.profile.ProfileProvider;

/**
 * Sends ad requests, with the device and user profiles that the provider allows.
 */
public class AdRequestManager {

    private final ProfileProvider profileProvider;

    public AdRequestManager(ProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public void send(AdServerRequest<?> request) {
        request.send(profileProvider);
    }
}
