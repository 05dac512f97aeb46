package com.nornera.android.location.scan;

/**
 * The location analytics, which collect only once started.
 */
public class AnalyticsManager
{
    private volatile boolean started;

    public void start()
    {
        started = true;
    }

    public boolean isStarted()
    {
        return started;
    }
}
