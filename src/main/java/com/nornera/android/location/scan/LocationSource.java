package com.nornera.android.location.scan;

import android.location.LocationManager;

/**
 * The device's location providers as the SDK reads them.
 */
public class LocationSource
{
    private final LocationManager manager;

    LocationSource(LocationManager manager)
    {
        this.manager = manager;
    }

    public boolean isProviderEnabled(String provider)
    {
        return manager != null && manager.isProviderEnabled(provider);
    }
}
