/*
 * Holds the SDK options in memory and copies them to and from one private SharedPreferences file.
 * Each getInstance call builds a new object from the stored keys, so setters change only that copy
 * until save writes every field back. Keys the file lacks fall back to the field defaults: logging
 * and location tracking on, the other switches off, and no key.
 */
package com.nornera.android.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host app's options for the location SDK: its key and switches. InLoco.init keeps them, so
 * every part of the SDK (and a later process) reads the same options through getInstance.
 */
public class InLocoOptions
{
    /**
     * getInstance and save both open the file by this name, so changing it leaves options saved
     * under the old name unread.
     */
    private static final String PREFERENCES_NAME = "com.nornera.android.location.InLocoOptions";

    private String locationKey;
    private boolean logEnabled = true;
    private boolean userPrivacyConsentRequired;
    private boolean privacyConsent;
    private boolean locationTrackingEnabled = true;
    private boolean developmentEnvironment;

    /**
     * The options kept by the last InLoco.init, or the defaults (no key) before the first one.
     */
    public static InLocoOptions getInstance(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        InLocoOptions options = new InLocoOptions();
        // This stays null when nothing was ever saved, which is how callers tell apart options
        // that no start has kept.
        options.locationKey = preferences.getString("location_key", null);
        // The fallback is the field's initial value, so a missing entry keeps logging on; the
        // tracking entry below works the same way.
        options.logEnabled = preferences.getBoolean("log_enabled", options.logEnabled);
        options.userPrivacyConsentRequired = preferences.getBoolean("privacy_consent_required", false);
        options.privacyConsent = preferences.getBoolean("privacy_consent", false);
        options.locationTrackingEnabled = preferences.getBoolean("location_tracking", options.locationTrackingEnabled);
        options.developmentEnvironment = preferences.getBoolean("development", false);
        return options;
    }

    void save(Context context)
    {
        // commit writes before it returns, so a getInstance right after, in this or another
        // component, reads the new values.
        getPreferences(context).edit()
                .putString("location_key", locationKey)
                .putBoolean("log_enabled", logEnabled)
                .putBoolean("privacy_consent_required", userPrivacyConsentRequired)
                .putBoolean("privacy_consent", privacyConsent)
                .putBoolean("location_tracking", locationTrackingEnabled)
                .putBoolean("development", developmentEnvironment)
                .commit();
    }

    private static SharedPreferences getPreferences(Context context)
    {
        // Going through the application context opens the same file whichever component's context
        // is passed.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getLocationKey()
    {
        return locationKey;
    }

    public void setLocationKey(String locationKey)
    {
        this.locationKey = locationKey;
    }

    public boolean isLogEnabled()
    {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled)
    {
        this.logEnabled = logEnabled;
    }

    public boolean isUserPrivacyConsentRequired()
    {
        return userPrivacyConsentRequired;
    }

    public void setUserPrivacyConsentRequired(boolean required)
    {
        this.userPrivacyConsentRequired = required;
    }

    /**
     * True once the user has given consent, or when the app needs none.
     */
    public boolean hasGivenPrivacyConsent()
    {
        // For example, required false with consent false gives true, while required true gives
        // true only once consent is true.
        return privacyConsent || !userPrivacyConsentRequired;
    }

    public void setPrivacyConsent(boolean given)
    {
        this.privacyConsent = given;
    }

    public boolean isLocationTrackingEnabled()
    {
        return locationTrackingEnabled;
    }

    public void setLocationTrackingEnabled(boolean enabled)
    {
        this.locationTrackingEnabled = enabled;
    }

    public boolean isDevelopmentEnvironment()
    {
        return developmentEnvironment;
    }

    public void setDevelopmentEnvironment(boolean development)
    {
        this.developmentEnvironment = development;
    }
}
