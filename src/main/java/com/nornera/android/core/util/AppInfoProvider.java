package com.nornera.android.core.util;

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

    public String getAppId()
    {
        return appId;
    }
}
