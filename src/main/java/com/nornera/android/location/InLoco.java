package com.nornera.android.location;

import android.content.Context;

import com.nornera.android.location.scan.LocationModules;
import com.nornera.android.location.scan.LocationModules.LocationModule;

/**
 * The location SDK's entry point for the host app.
 */
public final class InLoco
{
    private InLoco()
    {
    }

    /**
     * Starts the SDK: keeps the options, then prepares every location module in order and runs
     * them in the same order. A module that fails or was aborted on the way does not run.
     */
    public static void init(Context context, InLocoOptions options)
    {
        Context application = context.getApplicationContext();
        options.save(application);
        for (LocationModule module : LocationModules.modules)
        {
            module.prepare(application, options);
        }
        for (LocationModule module : LocationModules.modules)
        {
            module.execute(application);
        }
    }

    public static boolean hasGivenPrivacyConsent(Context context)
    {
        return InLocoOptions.getInstance(context).hasGivenPrivacyConsent();
    }
}
