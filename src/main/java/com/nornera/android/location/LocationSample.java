/*
 * Copies the four values out of an android Location when it is built, so the sample stays fixed
 * even if that Location object changes later.
 */
package com.nornera.android.location;

import android.location.Location;

/**
 * One location reading of the device: where, how accurate, and when (wall clock, milliseconds).
 */
public class LocationSample
{
    private final double latitude;
    private final double longitude;
    /**
     * This is the Location's accuracy as reported, in meters, and 0 when the Location has none.
     */
    private final float accuracy;
    private final long time;

    public LocationSample(Location location)
    {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.time = location.getTime();
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public float getAccuracy()
    {
        return accuracy;
    }

    public long getTime()
    {
        return time;
    }
}
