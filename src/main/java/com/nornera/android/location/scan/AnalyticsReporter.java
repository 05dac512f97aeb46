package com.nornera.android.location.scan;

/**
 * Reports the location analytics events once started: it switches on the upload cycle of the
 * manager's controller, which sends what the manager collects to the analytics URL.
 */
public class AnalyticsReporter
{
    private final AnalyticsManager manager;

    AnalyticsReporter(AnalyticsManager manager)
    {
        this.manager = manager;
    }

    public void start()
    {
        manager.setEnabled(true);
    }
}
