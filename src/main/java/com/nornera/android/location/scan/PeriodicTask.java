package com.nornera.android.location.scan;

/**
 * Work that runs again and again once scheduled, until cancelled.
 */
public interface PeriodicTask
{
    void schedule();

    void cancel();
}
