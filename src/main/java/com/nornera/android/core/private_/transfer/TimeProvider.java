package com.nornera.android.core.private_.transfer;

import com.nornera.android.core.internal.Clock;

import java.util.TimeZone;

/**
 * The wall clock and the device's time zone.
 */
public class TimeProvider implements Clock
{

    @Override
    public long now()
    {
        return System.currentTimeMillis();
    }

    public String getTimeZoneId()
    {
        return TimeZone.getDefault().getID();
    }
}
