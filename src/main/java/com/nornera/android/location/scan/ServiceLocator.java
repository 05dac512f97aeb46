/*
 * Builds a new WifiSource or LocationSource on each call, wrapping the system service taken from
 * the SDK's shared application context; a null WifiManager goes into WifiSource as is, and
 * WifiSource reports it as unavailable.
 */
package com.nornera.android.location.scan;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.nornera.android.core.AppContext;

/**
 * Hands out the device's Wi-Fi and location sources, read through the SDK's AppContext.
 */
public final class ServiceLocator
{
    private ServiceLocator()
    {
    }

    public static WifiSource getWifiSource()
    {
        return new WifiSource((WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE));
    }

    public static LocationSource getLocationSource()
    {
        return new LocationSource((LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE));
    }
}
