package com.nornera.android.core.private_.transfer;

public interface Scheduler
{

    void start();

    void stop();
}
