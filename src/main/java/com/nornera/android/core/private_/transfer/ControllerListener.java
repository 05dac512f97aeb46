package com.nornera.android.core.private_.transfer;

/**
 * Receives the ticks of a CyclicScheduler.
 */
public interface ControllerListener
{

    void onCycle(long offset);

    void onError(Throwable throwable);
}
