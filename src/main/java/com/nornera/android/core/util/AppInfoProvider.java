package com.nornera.android.core.util;

import android.content.Context;

/**
 * The host app's id with the SDK (the key it was started with) and its package name.
 */
public class AppInfoProvider
{

    private final Context context;

    private final String appId;

    public AppInfoProvider(Context context, String appId)
    {
        this.context = context;
        this.appId = appId;
    }

    public String getAppId()
    {
        return appId;
    }

    public String getPackageName()
    {
        return context.getPackageName();
    }
}
