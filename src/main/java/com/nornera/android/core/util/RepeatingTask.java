package com.nornera.android.core.util;

import android.util.Log;

import com.nornera.android.core.private_.transfer.Schedulers;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Calls onTick on the background scheduler every PERIOD_MILLIS from start until stop; a failing
 * tick goes to onError (logged under the start tag) and the ticks go on.
 */
public abstract class RepeatingTask
{

    public static final long PERIOD_MILLIS = 60 * 1000;

    private ScheduledFuture<?> future;

    private String tag;

    protected abstract void onTick();

    protected void onError(Throwable error)
    {
        Log.e(tag, "Repeating task failed", error);
    }

    public synchronized void start(String tag)
    {
        stop();
        this.tag = tag;
        future = Schedulers.background().scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    onTick();
                }
                catch (Throwable error)
                {
                    onError(error);
                }
            }
        }, 0, PERIOD_MILLIS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop()
    {
        if (future != null)
        {
            future.cancel(false);
            future = null;
        }
    }
}
