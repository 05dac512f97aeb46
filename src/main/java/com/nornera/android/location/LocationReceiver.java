package com.nornera.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the SDK again, with the options of the last start, when the device has booted or the
 * SDK's alarm fires. Before any start there are no options to run with, and nothing happens.
 */
public class LocationReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        InLocoOptions options = InLocoOptions.getInstance(context);
        if (options.getLocationKey() != null)
        {
            InLoco.init(context, options);
        }
    }
}
