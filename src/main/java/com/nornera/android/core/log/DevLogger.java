/*
 * Writes info, warning and error messages under one tag. Each call checks CoreSdk's log flag at
 * that moment, so switching the flag takes effect on the next message.
 */
package com.nornera.android.core.log;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.CoreSdk;

/**
 * Messages for the host app's developer, written only while CoreSdk's logging is on.
 */
public final class DevLogger
{

    private static final String TAG = "Nornera";

    private DevLogger()
    {
    }

    public static void i(String message)
    {
        if (CoreSdk.isLogEnabled())
        {
            Log.i(TAG, message);
        }
    }

    /**
     * The context is unused; this behaves exactly like i(message).
     */
    public static void i(Context context, String message)
    {
        i(message);
    }

    public static void w(String message)
    {
        if (CoreSdk.isLogEnabled())
        {
            Log.w(TAG, message);
        }
    }

    public static void e(String message)
    {
        if (CoreSdk.isLogEnabled())
        {
            Log.e(TAG, message);
        }
    }
}
