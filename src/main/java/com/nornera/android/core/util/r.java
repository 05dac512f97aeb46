package com.nornera.android.core.util;

import com.nornera.android.core.private_.transfer.Task;

/**
 * A cancellable task: a() is its work, d() cancels it before it runs.
 */
public abstract class r extends Task
{

    private volatile boolean cancelled;

    public abstract void a();

    public void d()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        if (!cancelled)
        {
            a();
        }
    }
}
