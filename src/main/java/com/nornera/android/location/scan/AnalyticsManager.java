package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.DataConfig;

/**
 * The location analytics: its upload settings come from the configuration's analytics DataConfig,
 * and it collects only once started.
 */
public class AnalyticsManager
{
    private final DataConfig config;
    private volatile boolean started;

    AnalyticsManager(DataConfig config)
    {
        this.config = config;
    }

    public void start()
    {
        started = true;
    }

    public boolean isStarted()
    {
        return started;
    }

    public DataConfig getConfig()
    {
        return config;
    }
}
