package com.nornera.android.ads.profile;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.transfer.ReloadPolicy;
import com.nornera.android.core.profile.DeviceProfile;

/**
 * The profiles that go with ad requests: the device's, and the user's only while the policy
 * allows it.
 */
public class ProfileProvider {

    private final ReloadPolicy policy;

    public ProfileProvider(ReloadPolicy policy) {
        this.policy = policy;
    }

    public DeviceProfile getDeviceProfile() {
        return new DeviceProfile(AppContext.getContext());
    }

    public boolean shouldIncludeUserProfile() {
        return policy.isAllowed();
    }
}
