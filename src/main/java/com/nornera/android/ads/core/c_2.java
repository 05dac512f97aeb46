package com.nornera.android.ads.core;

import com.nornera.android.ads.profile.ProfileProvider;

/**
 * Sends ad requests, with the device and user profiles that the provider allows.
 */
public class c_2 {

    private final ProfileProvider profileProvider;

    public c_2(ProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    public void a(b_2<?> request) {
        request.send(profileProvider);
    }
}
