/*
 * Holds a fixed hour and minute of day; the constructor stores both exactly as given, with no
 * range check or normalisation.
 */
package com.nornera.android.location.scan;

/**
 * A time of day, hour and minute.
 */
public class ScheduleEntry
{
    private final int hour;
    private final int minute;

    public ScheduleEntry(int hour, int minute)
    {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }
}
