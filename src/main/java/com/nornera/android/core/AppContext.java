/*
 * Holds one process-wide Context, preferring the application Context. It is volatile, so other
 * threads see what init set. getContext returns null until init runs.
 */
package com.nornera.android.core;

import android.content.Context;

/**
 * The application Context, held for the whole process.
 */
public final class AppContext
{

    private static volatile Context context;

    private AppContext()
    {
    }

    public static void init(Context context)
    {
        // A null argument is ignored, so any Context set earlier is kept.
        if (context != null)
        {
            Context application = context.getApplicationContext();
            AppContext.context = application != null ? application : context;
        }
    }

    public static Context getContext()
    {
        return context;
    }
}
