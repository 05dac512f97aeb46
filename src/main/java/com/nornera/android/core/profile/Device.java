package com.nornera.android.core.profile;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's ids. The advertising id comes from Google Play services; without them the device
 * id stands in for it.
 */
public final class Device
{

    private Device()
    {
    }

    public static String getDeviceId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAdOrDeviceId(Context context)
    {
        return getDeviceId(context);
    }
}
