package com.nornera.android.location.scan;

/**
 * Reports the location analytics events once started.
 */
public class AnalyticsReporter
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
