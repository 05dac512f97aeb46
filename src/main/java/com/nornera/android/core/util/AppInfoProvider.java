package com.nornera.android.core.util;

import android.content.Context;

/**
 * The host app's id with the SDK (the key it was started with).
 */
public class AppInfoProvider
{

    private final String appId;

    public AppInfoProvider(String appId)
    {
        this.appId = appId;
    }

    /**
     * For an SDK started without a key (ads): the host app is known by its package name.
     */
    public static AppInfoProvider forContext(Context context)
    {
        return new AppInfoProvider(context.getPackageName());
    }

    public String getAppId()
    {
        return appId;
    }
}
