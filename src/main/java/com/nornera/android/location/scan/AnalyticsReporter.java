package com.nornera.android.location.scan;

/**
 * Reports the location analytics events once started. AnalyticsManager already sends each event
 * as it is tracked, so starting the reporter has nothing more to begin.
 */
public class AnalyticsReporter
{
    public void start()
    {
    }
}
