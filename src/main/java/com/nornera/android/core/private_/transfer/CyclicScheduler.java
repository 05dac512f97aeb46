package com.nornera.android.core.private_.transfer;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Ticks its listener every interval on the io scheduler, handing it the time of the tick as the
 * offset to keep. Started again with the last kept offset, it first waits only what is left of
 * that cycle, so a restart keeps the rhythm.
 */
public class CyclicScheduler implements Scheduler
{

    private final long offset;

    private final long interval;

    private final ControllerListener listener;

    private ScheduledFuture<?> future;

    public CyclicScheduler(long offset, long interval, ControllerListener listener)
    {
        this.offset = offset;
        this.interval = interval;
        this.listener = listener;
    }

    @Override
    public synchronized void start()
    {
        if (future != null || interval <= 0)
        {
            return;
        }
        long initialDelay = Math.max(0L, offset + interval - System.currentTimeMillis());
        future = Schedulers.io().scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    listener.onCycle(System.currentTimeMillis());
                }
                catch (Throwable throwable)
                {
                    listener.onError(throwable);
                }
            }
        }, initialDelay, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stop()
    {
        if (future != null)
        {
            future.cancel(false);
            future = null;
        }
    }
}
