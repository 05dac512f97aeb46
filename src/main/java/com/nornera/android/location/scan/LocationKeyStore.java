package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.private_.transfer.PreferencesStore;

/**
 * Keeps the location key that the host app started the SDK with.
 */
public final class LocationKeyStore
{
    private static final String PREFERENCES = "com.nornera.android.location.scan.LocationKeyStore";
    private static final String KEY = "location_key";

    private LocationKeyStore()
    {
    }

    public static void save(Context context, String key)
    {
        PreferencesStore.getInstance(context).getPreferences(PREFERENCES).putString(KEY, key).commit();
    }

    public static String load(Context context)
    {
        return PreferencesStore.getInstance(context).getPreferences(PREFERENCES).getString(KEY);
    }
}
