package com.nornera.android.core.private_.transfer;

import android.content.Context;

/**
 * Hears the statistics of every request that RecordRequestor performed.
 */
public interface ErrorReporter
{

    void onRequestPerformed(Context context, NetworkError stats);
}
