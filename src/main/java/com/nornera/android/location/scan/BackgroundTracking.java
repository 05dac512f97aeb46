package com.nornera.android.location.scan;

import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.log.DevLogger;
import com.nornera.android.location.NorneRaService;

/**
 * Keeps the SDK running in the background through NorneRaService, when the app declares it.
 */
public class BackgroundTracking
{
    private final Context context;

    BackgroundTracking(Context context)
    {
        this.context = context;
    }

    public void start()
    {
        if (!LocationDependencyChecks.hasOptionalService(context))
        {
            return;
        }
        try
        {
            context.startService(new Intent(context, NorneRaService.class));
        }
        catch (IllegalStateException e)
        {
            // Android refuses to start a service while the app is in the background.
            DevLogger.w("Background tracking not started: " + e.getMessage());
        }
    }
}
