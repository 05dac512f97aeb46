package com.nornera.android.ads.private_;

import com.nornera.android.core.Module;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.SecretProvider;

/**
 * The secret that the ads analytics requests are signed with. No secret is issued to the ads
 * SDK, so there is none and its requests go unsigned.
 */
public class AdsSecretStore implements SecretProvider {

    public AdsSecretStore(Logger logger, Module<?> module, String tag) {
    }

    @Override
    public String getSecret() {
        return null;
    }
}
