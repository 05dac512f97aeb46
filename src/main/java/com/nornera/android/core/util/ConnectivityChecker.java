/*
 * Instance wrapper over the static ConnectivityUtils.isConnected that always asks with the
 * process-wide AppContext context, so callers need no Context of their own.
 */
package com.nornera.android.core.util;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.transfer.ConnectivityUtils;

/**
 * Tells whether the device is online.
 */
public class ConnectivityChecker {

    public boolean isConnected() {
        return ConnectivityUtils.isConnected(AppContext.getContext());
    }
}
