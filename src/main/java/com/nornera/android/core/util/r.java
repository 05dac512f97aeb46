package com.nornera.android.core.util;

import com.nornera.android.core.private_.transfer.Task;

/**
 * A task that can be cancelled before it runs.
 */
public abstract class r extends Task {

    private volatile boolean cancelled;

    public abstract void a();

    @Override
    public final void run() {
        if (!cancelled)
            a();
    }

    /**
     * Cancels the task: if it has not run yet, it will not.
     */
    public void d() {
        cancelled = true;
    }
}
