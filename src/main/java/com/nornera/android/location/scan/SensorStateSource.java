package com.nornera.android.location.scan;

public interface SensorStateSource {

    public WifiStateInfo getWifiState();

    public LocationStateInfo getLocationState();

    /**
     * Implementations treat the argument as a refresh interval, not a timestamp.
     */
    public boolean isExpired(long timestamp);

    public boolean hasStateChanged();
}
