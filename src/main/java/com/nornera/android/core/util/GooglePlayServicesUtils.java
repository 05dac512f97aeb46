package com.nornera.android.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether Google Play services, and its ads and location APIs, are on the device and in the app.
 */
public final class GooglePlayServicesUtils
{

    private static final String PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtils()
    {
    }

    public static boolean hasGooglePlayServices(Context context)
    {
        return getGooglePlayServicesVersion(context) > 0;
    }

    public static boolean hasGooglePlayAds(Context context)
    {
        return hasGooglePlayServices(context) && hasClass("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }

    public static boolean hasGooglePlayLocation(Context context)
    {
        return hasGooglePlayServices(context) && hasClass("com.google.android.gms.location.LocationServices");
    }

    /**
     * The installed Play services' version code, or -1 when they are not installed.
     */
    public static int getGooglePlayServicesVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return -1;
        }
    }

    private static boolean hasClass(String name)
    {
        try
        {
            Class.forName(name);
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
