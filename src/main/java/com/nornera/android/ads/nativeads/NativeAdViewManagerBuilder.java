package com.nornera.android.ads.nativeads;

import com.nornera.android.ads.AdViewManagerBuilder;
import com.nornera.android.ads.core.AdViewManager;
import com.nornera.android.ads.private_.Ad;

/**
 * Builds the view managers of native ads from a {@link NativeViewBinder}. Every native ad takes
 * the binder's layout, so the ad does not change what is built.
 */
public class NativeAdViewManagerBuilder implements AdViewManagerBuilder {

    private NativeViewBinder binder;

    public AdViewManagerBuilder withBinder(NativeViewBinder binder) {
        this.binder = binder;
        return this;
    }

    @Override
    public AdViewManagerBuilder withAd(Ad ad) {
        return this;
    }

    @Override
    public AdViewManager build() {
        return new NativeAdViewManager(binder);
    }
}
