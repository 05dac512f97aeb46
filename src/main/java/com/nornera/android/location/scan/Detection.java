package com.nornera.android.location.scan;

/**
 * A geofence that the device is inside, with the level the geofence carries.
 */
public class Detection
{
    private final String id;
    private final int level;

    public Detection(String id, int level)
    {
        this.id = id;
        this.level = level;
    }

    public String getId()
    {
        return id;
    }

    public int getLevel()
    {
        return level;
    }
}
