package com.nornera.android.core.util;

public final class TimeUtils
{

    private TimeUtils()
    {
    }

    /**
     * A timestamp after now cannot be trusted, e.g. one kept from before a reboot.
     */
    public static boolean isTimestampInvalid(long timestamp, long now)
    {
        return timestamp > now;
    }

    /**
     * True once at least interval has passed since timestamp, or when nothing happened yet
     * (timestamp 0).
     */
    public static boolean isIntervalElapsed(long timestamp, long now, long interval)
    {
        return timestamp == 0 || now - timestamp >= interval;
    }
}
