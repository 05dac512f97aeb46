package com.nornera.android.location.scan;

import com.nornera.android.core.Module;

/**
 * The environment that the location SDK runs in, as SdkConfiguration takes it: the module that
 * switches the whole SDK on and off.
 */
public final class LocationEnvironment
{
    private LocationEnvironment()
    {
    }

    public static Module<?> get()
    {
        return LocationModules.sdkModule;
    }
}
