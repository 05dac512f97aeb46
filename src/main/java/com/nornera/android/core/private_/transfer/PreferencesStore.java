package com.nornera.android.core.private_.transfer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named preference files: PreferencesStore.getInstance(context).getPreferences(name) opens one.
 */
public class PreferencesStore
{

    private final Context context;

    private PreferencesStore(Context context)
    {
        this.context = context;
    }

    public static PreferencesStore getInstance(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("Context is null");
        }
        return new PreferencesStore(context.getApplicationContext());
    }

    public PreferencesEditor getPreferences(String name)
    {
        return new PreferencesEditor(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Reads straight from the file; writes are gathered until commit or apply, except clear,
     * which is saved at once.
     */
    public static class PreferencesEditor
    {

        private final SharedPreferences preferences;

        private final SharedPreferences.Editor editor;

        PreferencesEditor(SharedPreferences preferences)
        {
            this.preferences = preferences;
            this.editor = preferences.edit();
        }

        public String getString(String key)
        {
            return getString(key, null);
        }

        public String getString(String key, String defaultValue)
        {
            return preferences.getString(key, defaultValue);
        }

        public long getLong(String key, long defaultValue)
        {
            return preferences.getLong(key, defaultValue);
        }

        public boolean getBoolean(String key)
        {
            return preferences.getBoolean(key, false);
        }

        public PreferencesEditor putString(String key, String value)
        {
            editor.putString(key, value);
            return this;
        }

        public PreferencesEditor putLong(String key, long value)
        {
            editor.putLong(key, value);
            return this;
        }

        public PreferencesEditor putBoolean(String key, boolean value)
        {
            editor.putBoolean(key, value);
            return this;
        }

        public PreferencesEditor remove(String key)
        {
            editor.remove(key);
            return this;
        }

        public void clear()
        {
            editor.clear().commit();
        }

        public boolean commit()
        {
            return editor.commit();
        }

        public void apply()
        {
            editor.apply();
        }
    }
}
