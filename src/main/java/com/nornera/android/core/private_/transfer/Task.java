package com.nornera.android.core.private_.transfer;

/**
 * A unit of background work run by TaskManager.
 */
public abstract class Task implements Runnable
{

    @Override
    public abstract void run();
}
