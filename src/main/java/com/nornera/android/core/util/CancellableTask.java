package com.nornera.android.core.util;

import com.nornera.android.core.private_.transfer.Task;

/**
 * A cancellable task: perform() is its work, cancel() cancels it before it runs.
 */
public abstract class CancellableTask extends Task
{

    private volatile boolean cancelled;

    public abstract void perform();

    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public void run()
    {
        if (!cancelled)
        {
            perform();
        }
    }
}
