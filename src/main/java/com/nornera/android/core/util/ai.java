package com.nornera.android.core.util;

import android.content.Context;

import com.nornera.android.core.private_.transfer.ConnectivityUtils;

/**
 * Connectivity checker: a() tells whether the device is online.
 */
public class ai
{

    private final Context context;

    public ai(Context context)
    {
        this.context = context;
    }

    public boolean a()
    {
        return ConnectivityUtils.isConnected(context);
    }
}
