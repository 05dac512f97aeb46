/*
 * Picks, applies and saves the app's display locale. configure tries the saved preferences first,
 * then the app config, then string resources, and finally en-US, and hands the result to
 * setLanguage. setLanguage keeps the locale in a static field, makes it the JVM default, saves it
 * and updates the resources configuration. The two update methods then apply that stored locale,
 * one from API 17 on and one below it. The getters for saved values can also rewrite preferences
 * as they read them.
 */
package com.belrora.euseilibrary.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleManager {
    /**
     * Last locale set by setLanguage; it stays null until then, and both update methods do nothing
     * while it is null.
     */
    private static Locale locale;
    private static String TAG = "MyLocale";

    public LocaleManager() {
    }

    public static void configure(MainApplication app) {

        // check locale on setting
        String savedLanguage = getSavedLanguage(app);
        // getSavedLanguage runs first, so an old combined code is already split before the country
        // is read; an empty country is then filled from the language, e.g. a saved "es" with no
        // country gives "ES".
        String savedCountry = getSavedCountry(app);

        Log.v(TAG, "configure: savedLanguage: " + savedLanguage + " savedCountry: " + savedCountry);

        if (!savedLanguage.equals("")) {

            // updates to the last saved locale
            Log.v(TAG, "configure (2): changing language to : " + savedLanguage + " country: " + savedCountry);
            setLanguage(app, savedLanguage, savedCountry);
        } else {
            GameSettings settings = app.getConfig();
            // check game config
            if (!settings.defaultLanguage.equals("")) {
                Log.v(TAG, "configure (3): changing language to default: " + settings.defaultLanguage);
                setLanguage(app, settings.defaultLanguage, settings.defaultCountry);
            } else {
                // no saved locale and no default in the config: use the term_language string resource if present,
                // otherwise fall back to en-US

                String packageName = app.getPackageName();
                // getIdentifier returns 0 when the package has no term_language string, which
                // selects the en-US fallback below.
                int resId = app.getResources().getIdentifier("term_language", "string", packageName);

                if (resId != 0) {
                    int resIdCountry = app.getResources().getIdentifier("term_country", "string", packageName);
                    // Without a term_country resource the locale has no country.
                    String country = (resIdCountry != 0) ? app.getString(resIdCountry) : "";

                    Log.v(TAG, "configure (4): changing language to (1): " + app.getString(resId) + " country:" + country);
                    setLanguage(app, app.getString(resId), country);
                } else {
                    Log.v(TAG, "configure (4): changing language to (2): en");
                    setLanguage(app, "en", "US");
                }
            }
        }
    }

    /**
     * Because saving happens here, every path through configure stores its choice, and the next
     * start takes the first branch with the saved language.
     */
    public static void setLanguage(Context context, String newLanguage, String newCountry) {

        // Used only in the log message, but the read can still rewrite an old combined code in
        // preferences.
        String savedLanguage = getSavedLanguage(context);

        Log.d(TAG, "setNewLanguage: savedLanguage: " + savedLanguage + " -> newLanguage: " + newLanguage + " newCountry: " + newCountry);

        locale = new Locale(newLanguage, newCountry);
        Locale.setDefault(locale);

        // saves to SharedPreferences
        saveLocale(context, newLanguage, newCountry);

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // change location according to the language
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // setLocale exists only from API 17, so API 16 and below assign the public locale
            // field instead.
            config.locale = locale;
        } else {
            config.setLocale(locale);
        }

        // applies changes
        resources.updateConfiguration(config, dm);
    }

    /**
     * Called from activities to apply the current locale as an override configuration
     */
    public static void updateConfig(ContextThemeWrapper wrapper) {
        Log.v(TAG, "updateConfig from activity");

        // This runs from API 17 on and updateConfigFromApp runs only below it, so each device
        // takes exactly one path.
        if (locale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Configuration configuration = new Configuration();
                configuration.setLocale(locale);
                // applyOverrideConfiguration throws IllegalStateException once the wrapper's
                // resources have been used, so this must run before that point; the catch only
                // logs the error and the activity keeps its current locale.
                wrapper.applyOverrideConfiguration(configuration);
            } catch (RuntimeException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Called from the application to apply the current locale on older API levels
     *
     * @param app
     * @param config
     */
    public static void updateConfigFromApp(Application app, Configuration config) {
        Log.v(TAG, "updateConfig from app");

        if (locale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

            Configuration newConfig = new Configuration(config);
            newConfig.locale = locale;

            Context context = app.getBaseContext();
            Resources resources = context.getResources();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
    }

    private static void saveLocale(Context context, String localeCode, String countryCode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("localeCode", localeCode);
        editor.putString("countryCode", countryCode);
        editor.apply();
    }

    public static String getSavedLanguage(Context context) {

        String localeCode = PreferenceManager.getDefaultSharedPreferences(context).getString("localeCode", "");

        // if code is still in xx-yy format, update to xx only
        if (localeCode.length() == 5) {
            saveLocale(context, localeCode.substring(0, 2), localeCode.substring(3, 5));
            return getSavedLanguage(context);
        }

        return localeCode;
    }

    public static String getSavedCountry(Context context) {
        String countryCode = PreferenceManager.getDefaultSharedPreferences(context).getString("countryCode", "");

        // backwards compatibility, if no country, get the most common country for the language
        if (countryCode.equals("")) {
            String language = getSavedLanguage(context);

            switch (language) {
                case "pt": {
                    countryCode = "BR";
                    break;
                }
                case "es": {
                    countryCode = "ES";
                    break;
                }
                case "en": {
                    countryCode = "US";
                    break;
                }
                case "fr": {
                    countryCode = "FR";
                    break;
                }
                case "it": {
                    countryCode = "IT";
                    break;
                }
            }

            // Writes the filled country back, so the mapping runs only once for the listed
            // languages.
            saveLocale(context, language, countryCode);
        }

        return countryCode;
    }
}
