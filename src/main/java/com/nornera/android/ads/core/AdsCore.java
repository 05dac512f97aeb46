package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.Module;

/**
 * The ads SDK as a module. Running {@link #environment} with a context switches the SDK on: it
 * keeps the application context for the SDK's classes. The SDK works while the module is enabled.
 */
public final class AdsCore {

    public static final Module<Void> environment = new Module<Void>("ads") {
        @Override
        protected void onExecute(Context context, Object parameters) {
            AppContext.init(context);
        }
    };

    private AdsCore() {
    }
}
