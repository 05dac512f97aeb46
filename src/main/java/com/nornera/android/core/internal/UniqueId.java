package com.nornera.android.core.internal;

import android.content.Context;

import com.nornera.android.core.private_.transfer.PreferencesStore;

import java.util.UUID;

/**
 * An id kept for the life of the install under getUniqueName(): the one given, or a new random
 * one the first time none is kept.
 */
public abstract class UniqueId
{

    private static final String PREFERENCES = "com.nornera.android.core.internal.UniqueId";

    private final String id;

    public UniqueId(Context context, String id)
    {
        PreferencesStore.getInstance(context).getPreferences(PREFERENCES).putString(getUniqueName(), id).commit();
        this.id = id;
    }

    public UniqueId(Context context)
    {
        PreferencesStore.PreferencesEditor preferences = PreferencesStore.getInstance(context).getPreferences(PREFERENCES);
        String kept = preferences.getString(getUniqueName());
        if (kept == null)
        {
            kept = UUID.randomUUID().toString();
            preferences.putString(getUniqueName(), kept).commit();
        }
        this.id = kept;
    }

    public abstract String getUniqueName();

    public String getId()
    {
        return id;
    }
}
