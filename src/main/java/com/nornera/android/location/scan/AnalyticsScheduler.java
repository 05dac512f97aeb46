package com.nornera.android.location.scan;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * The thread that the location analytics work runs on. An error of a task run on it goes to the
 * handler given at start.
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
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "nornera-location-analytics");
                thread.setDaemon(true);
                thread.setUncaughtExceptionHandler(handler);
                return thread;
            }
        })
        {
            @Override
            protected void afterExecute(Runnable task, Throwable error)
            {
                // A task's error is kept in its Future rather than thrown; take it out from there.
                if (error == null && task instanceof Future && ((Future<?>) task).isDone())
                {
                    try
                    {
                        ((Future<?>) task).get();
                    }
                    catch (ExecutionException e)
                    {
                        error = e.getCause();
                    }
                    catch (CancellationException | InterruptedException e)
                    {
                        // Not an error of the task.
                    }
                }
                if (error != null)
                {
                    handler.uncaughtException(Thread.currentThread(), error);
                }
            }
        };
    }

    /**
     * The started executor, or null before start.
     */
    public synchronized ScheduledExecutorService getExecutor()
    {
        return executor;
    }
}
