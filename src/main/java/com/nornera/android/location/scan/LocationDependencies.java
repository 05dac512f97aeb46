package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.internal.SdkConfiguration;
import com.nornera.android.location.InLocoOptions;

/**
 * What LocationFactory builds the location services from.
 */
public class LocationDependencies
{
    private final Context context;
    private final InLocoOptions options;
    private final SdkConfiguration configuration;

    public LocationDependencies(Context context, InLocoOptions options, SdkConfiguration configuration)
    {
        this.context = context.getApplicationContext();
        this.options = options;
        this.configuration = configuration;
    }

    public Context getContext()
    {
        return context;
    }

    public InLocoOptions getOptions()
    {
        return options;
    }

    public SdkConfiguration getConfiguration()
    {
        return configuration;
    }
}
