package com.nornera.android.core.private_.transfer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The shared executors tasks run on: io for storage and network, background for the SDKs' own
 * work, main for work that touches views.
 */
public final class Schedulers
{

    private static final ScheduledExecutorService IO = Executors.newScheduledThreadPool(2, daemon("nornera-io"));

    private static final ScheduledExecutorService BACKGROUND = Executors.newSingleThreadScheduledExecutor(daemon("nornera-background"));

    private Schedulers()
    {
    }

    public static ScheduledExecutorService io()
    {
        return IO;
    }

    public static ScheduledExecutorService background()
    {
        return BACKGROUND;
    }

    public static Executor main()
    {
        return new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                new Handler(Looper.getMainLooper()).post(command);
            }
        };
    }

    private static ThreadFactory daemon(final String name)
    {
        return new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
