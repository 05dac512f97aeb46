/*
 * Reads activity-recognition settings from a JSON object, filling in a default for any value it
 * lacks.
 */
package com.nornera.android.location.scan;

import org.json.JSONObject;

/**
 * The activity-recognition settings of the configuration's "activity_model".
 */
public class ActivityModel
{
    private final Settings settings;

    public ActivityModel(JSONObject json)
    {
        // A missing or non-object "settings" entry becomes an empty object, so every setting takes
        // its default.
        settings = new Settings(json.optJSONObject("settings") != null ? json.optJSONObject("settings") : new JSONObject());
    }

    public Settings getSettings()
    {
        return settings;
    }

    public static class Settings
    {
        private final int minConfidence;

        Settings(JSONObject json)
        {
            // A missing or non-numeric min_confidence gives 75, while a numeric string such as
            // "80" is read as 80.
            minConfidence = json.optInt("min_confidence", 75);
        }

        /**
         * The confidence, 0 to 100, from which a reading counts.
         */
        public int getMinConfidence()
        {
            return minConfidence;
        }
    }
}
