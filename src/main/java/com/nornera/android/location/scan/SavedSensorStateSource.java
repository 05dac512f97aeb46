/*
 * Supplies the current wifi and location-provider state and keeps the last snapshot of each in one
 * preferences entry. getWifiState and getLocationState query the live sources through
 * ServiceLocator, store the result as JSON and stamp it with SystemClock.elapsedRealtime.
 * isExpired checks those stamps against a refresh interval, and hasStateChanged compares a fresh
 * read with the stored JSON. The constructor initialises AppContext, which every preference access
 * later depends on.
 */
package com.nornera.android.location.scan;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.PreferencesStore;
import com.nornera.android.core.util.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedSensorStateSource implements SensorStateSource {

    private static final String TAG = Logger.createTag(SavedSensorStateSource.class);

    private static final String KEY_WIFI_STATE_INFO = "com.nornera.android.location.WifiStateInfo";
    private static final String KEY_LOCATION_STATE_INFO = "com.nornera.android.location.LocationStateInfo";

    private static final String KEY_WIFI_STATE_INFO_TIMESTAMP =
            "com.nornera.android.location.WifiStateInfoTimestamp";
    private static final String KEY_LOCATION_STATE_INFO_TIMESTAMP =
            "com.nornera.android.location.LocationStateInfoTimestamp";

    private static final String ENTRY_SENSORS_STATE = "com.nornera.android.location.SensorsState";

    /**
     * AppContext must be set up here because getPrefs resolves its context through it on every
     * call.
     */
    public SavedSensorStateSource(Context context) {
        AppContext.init(context);
    }

    /**
     * Reads live, then saves, then stamps; the timestamp is written only after the snapshot save
     * has been attempted.
     */
    @Override
    public WifiStateInfo getWifiState() {
        WifiStateInfo wifiState = readWifiState();
        saveWifiState(wifiState);
        setWifiTimestamp(SystemClock.elapsedRealtime());
        return wifiState;
    }

    @Override
    public LocationStateInfo getLocationState() {
        LocationStateInfo locationState = readLocationState();
        saveLocationState(locationState);
        setLocationTimestamp(SystemClock.elapsedRealtime());
        return locationState;
    }

    private WifiStateInfo readWifiState() {
        WifiSource wifiSource = ServiceLocator.getWifiSource();
        boolean backgroundScan = wifiSource.isBackgroundScanEnabled();

        // Tri-state encoding: -1 when wifi is unavailable, otherwise 1 for enabled and 0 for
        // disabled. The background-scan flag is recorded in every case.
        int wifiEnabled;
        if (wifiSource.isWifiAvailable()) {
            wifiEnabled = wifiSource.isWifiEnabled() ? 1 : 0;
        } else {
            wifiEnabled = -1;
        }
        return new WifiStateInfo(wifiEnabled, backgroundScan);
    }

    private LocationStateInfo readLocationState() {
        LocationSource locationSource = ServiceLocator.getLocationSource();
        return new LocationStateInfo(locationSource.isProviderEnabled(LocationManager.GPS_PROVIDER),
                locationSource.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Override
    public boolean isExpired(long refreshInterval) {

        // elapsedRealtime counts from boot, so the stamps are compared on that clock, not on wall
        // time.
        long nowTime = SystemClock.elapsedRealtime();

        long wifiTimestamp = getWifiTimestamp();
        long locationTimestamp = getLocationTimestamp();

        // Any one of the four checks returning true makes the result true, so a single invalid or
        // stale stamp is enough. A stamp that was never written reads as 0.
        return TimeUtils.isTimestampInvalid(wifiTimestamp, nowTime)
                || TimeUtils.isIntervalElapsed(wifiTimestamp, nowTime, refreshInterval)
                || TimeUtils.isTimestampInvalid(locationTimestamp, nowTime)
                || TimeUtils.isIntervalElapsed(locationTimestamp, nowTime, refreshInterval);
    }

    @Override
    public boolean hasStateChanged() {
        // Performs a live read each time without saving it. A stored snapshot that is missing or
        // unreadable is loaded as null.
        return !(readWifiState().equals(loadWifiState())) ||
                !(readLocationState().equals(loadLocationState()));
    }

    long getWifiTimestamp() {
        // Defaults to 0 when no stamp has been stored.
        return getPrefs().getLong(KEY_WIFI_STATE_INFO_TIMESTAMP, 0L);
    }

    void setWifiTimestamp(long timestamp) {
        getPrefs()
                .putLong(KEY_WIFI_STATE_INFO_TIMESTAMP, timestamp)
                .commit();
    }

    long getLocationTimestamp() {
        return getPrefs().getLong(KEY_LOCATION_STATE_INFO_TIMESTAMP, 0L);
    }

    void setLocationTimestamp(long timestamp) {
        getPrefs()
                .putLong(KEY_LOCATION_STATE_INFO_TIMESTAMP, timestamp)
                .commit();
    }

    WifiStateInfo loadWifiState() {
        String json = getPrefs().getString(KEY_WIFI_STATE_INFO, null);

        if (json != null) {
            try {
                return WifiStatePayload.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                // A stored wifi string that is not valid JSON makes clearPrefs empty the whole
                // sensor-state entry before null is returned.
                clearPrefs();
                return null;
            }
        }

        return null;
    }

    private void saveWifiState(WifiStateInfo wifiState) {
        try {
            String stringToSave = WifiStatePayload.toJson(wifiState).toString();
            getPrefs().putString(KEY_WIFI_STATE_INFO, stringToSave).commit();
        } catch (ChainedException e) {
            clearPrefs();
        }
    }

    LocationStateInfo loadLocationState() {
        String json = getPrefs().getString(KEY_LOCATION_STATE_INFO, null);
        if (json != null) {
            try {
                // A parse failure on the location path only returns null and does not clear the
                // entry.
                return LocationStatePayload.fromJson(new JSONObject(json));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    private void saveLocationState(LocationStateInfo locationState) {
        try {
            String stringToSave = LocationStatePayload.toJson(locationState).toString();
            getPrefs().putString(KEY_LOCATION_STATE_INFO, stringToSave).commit();
        } catch (ChainedException e) {
            clearPrefs();
        }
    }

    /**
     * Fetches the editor for the shared sensor-state entry on each call; the writes above call
     * commit on it.
     */
    PreferencesStore.PreferencesEditor getPrefs() {
        return PreferencesStore.getInstance(AppContext.getContext())
                .getPreferences(ENTRY_SENSORS_STATE);
    }

    private void clearPrefs() {
        getPrefs().clear();
    }
}
