package com.nornera.android.location;

import android.location.Location;

/**
 * One location reading of the device.
 */
public class LocationSample
{
    private final double latitude;
    private final double longitude;

    public LocationSample(Location location)
    {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
