package com.nornera.android.location.scan;

import android.net.wifi.WifiManager;

/**
 * The device's Wi-Fi as the SDK reads it; a device without Wi-Fi has no manager.
 */
public class WifiSource
{
    private final WifiManager manager;

    WifiSource(WifiManager manager)
    {
        this.manager = manager;
    }

    public boolean isWifiAvailable()
    {
        return manager != null;
    }

    public boolean isWifiEnabled()
    {
        return manager != null && manager.isWifiEnabled();
    }

    public boolean isBackgroundScanEnabled()
    {
        return manager != null && manager.isScanAlwaysAvailable();
    }
}
