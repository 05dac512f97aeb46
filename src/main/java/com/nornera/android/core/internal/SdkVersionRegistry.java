/*
 * Records each started SDK's version code as a true boolean in its own preferences file, keyed by
 * the code's decimal text. Registering the same code again rewrites the same key.
 */
package com.nornera.android.core.internal;

import android.content.Context;

import com.nornera.android.core.private_.transfer.PreferencesStore;

/**
 * Keeps the version code of each SDK started in this app.
 */
public final class SdkVersionRegistry
{

    private static final String PREFERENCES = "com.nornera.android.core.internal.SdkVersionRegistry";

    private SdkVersionRegistry()
    {
    }

    public static void register(Context context, int versionCode)
    {
        PreferencesStore.getInstance(context).getPreferences(PREFERENCES)
                .putBoolean(String.valueOf(versionCode), true).commit();
    }
}
