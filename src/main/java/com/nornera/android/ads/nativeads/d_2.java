package com.nornera.android.ads.nativeads;

import com.nornera.android.ads.AdViewManagerBuilder;
import com.nornera.android.ads.core.i;
import com.nornera.android.ads.private_.Ad;

/**
 * Builds the view managers of native ads from a {@link NativeViewBinder}. Every native ad takes
 * the binder's layout, so the ad does not change what is built.
 */
public class d_2 implements AdViewManagerBuilder {

    private NativeViewBinder binder;

    public AdViewManagerBuilder a(NativeViewBinder binder) {
        this.binder = binder;
        return this;
    }

    @Override
    public AdViewManagerBuilder withAd(Ad ad) {
        return this;
    }

    @Override
    public i build() {
        return new NativeAdViewManager(binder);
    }
}
