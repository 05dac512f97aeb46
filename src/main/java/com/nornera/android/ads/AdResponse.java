package com.nornera.android.ads;

import com.nornera.android.ads.core.e_2;
import com.nornera.android.ads.core.g;
import com.nornera.android.ads.core.j;
import com.nornera.android.ads.private_.Ad;

/**
 * b() returns the configuration narrowed to j. The constructor accepts any g, and a non-j
 * configuration fails with ClassCastException.
 */
public class AdResponse extends e_2 {

    @Override
    public g b() {
        return getAdUnitConfig();
    }

    public AdResponse(Ad ad, g configuration) {
        super(ad, configuration);
    }

    public j getAdUnitConfig() {
        return (j) super.b();
    }
}
