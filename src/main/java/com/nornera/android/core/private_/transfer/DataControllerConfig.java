package com.nornera.android.core.private_.transfer;

/**
 * What a DataController needs to know: its id, endpoint, cycle and batch limits.
 */
public interface DataControllerConfig
{

    String getId();

    boolean isEnabled();

    RequestSource getRequestSource();

    long getCycleInterval();

    boolean isBatchingEnabled();

    long getBatchMaxSize();

    long getMaxBodySize();
}
