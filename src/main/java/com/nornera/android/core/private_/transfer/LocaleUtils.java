/*
 * Converts between a Locale and a language-country tag joined with a hyphen.
 */
package com.nornera.android.core.private_.transfer;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocaleUtils {

    private static final String SEPARATOR = "-";

    private LocaleUtils() {

    }

    public static void putLocale(Locale locale, JSONObject object) throws JSONException {
        object.put("locale", toTag(locale));
    }

    /**
     * Language en with country US gives "en-US"; a locale without a country gives just "en".
     */
    public static String toTag(Locale locale) {
        return locale.getLanguage() + (TextUtils.isEmpty(locale.getCountry()) ? "" : SEPARATOR)
                + locale.getCountry();
    }

    public static Locale fromTag(String tag)
    {
        if (tag.contains(SEPARATOR))
        {
            // Splitting at most once keeps the rest as the country, so "zh-Hans-CN" gives language
            // zh and country "Hans-CN".
            String[] tokens = tag.split(SEPARATOR, 2);
            return new Locale(tokens[0], tokens[1]);
        }
        else
        {
            return new Locale(tag);
        }
    }
}
