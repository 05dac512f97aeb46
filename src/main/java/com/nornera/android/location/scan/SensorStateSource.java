package com.nornera.android.location.scan;

public interface SensorStateSource {

    public WifiStateInfo getWifiState();

    public LocationStateInfo getLocationState();

    /**
     * Whether the saved state is older than the given refresh interval.
     */
    public boolean isExpired(long refreshInterval);

    public boolean hasStateChanged();
}
