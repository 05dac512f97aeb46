package com.nornera.android.location.scan;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The thread that the location analytics work runs on. An error on it goes to the handler given
 * at start.
 */
public class AnalyticsScheduler
{
    private ScheduledExecutorService executor;

    public synchronized void start(final Thread.UncaughtExceptionHandler handler)
    {
        if (executor != null)
        {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "nornera-location-analytics");
                thread.setDaemon(true);
                thread.setUncaughtExceptionHandler(handler);
                return thread;
            }
        });
    }

    /**
     * The started executor, or null before start.
     */
    public synchronized ScheduledExecutorService getExecutor()
    {
        return executor;
    }
}
