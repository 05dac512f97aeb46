package com.nornera.android.core.util;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.transfer.ConnectivityUtils;

/**
 * Tells whether the device is online.
 */
public class ai {

    public boolean a() {
        return ConnectivityUtils.isConnected(AppContext.getContext());
    }
}
