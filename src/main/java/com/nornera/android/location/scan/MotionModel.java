/*
 * Reads the motion thresholds once from a JSON object, using a fixed default for each missing key,
 * and then exposes them read-only. The no-argument constructor passes an empty object, so it
 * yields every default.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.internal.ValueRange;

import org.json.JSONObject;

/**
 * The bounds that rank motion: geofence levels (high, medium), speeds in meters per second,
 * accuracies and distances in meters, a duration in milliseconds. A key missing from the
 * configuration's "motion_model" keeps its default.
 */
public class MotionModel
{
    private final ValueRange highLevelRange;
    private final ValueRange mediumLevelRange;
    private final float highSpeed;
    private final float lowSpeed;
    private final float accuracyLimit;
    private final float minAccuracy;
    private final float minDistance;
    private final long durationLimit;

    public MotionModel()
    {
        this(new JSONObject());
    }

    public MotionModel(JSONObject json)
    {
        // By default the high range runs from 2 to Integer.MAX_VALUE, which leaves it open above.
        highLevelRange = new ValueRange(json.optInt("high_level_min", 2), json.optInt("high_level_max", Integer.MAX_VALUE));
        // By default both bounds of the medium range are 1, so it covers a single level.
        mediumLevelRange = new ValueRange(json.optInt("medium_level_min", 1), json.optInt("medium_level_max", 1));
        // optDouble also falls back to the default when the value is not a number, and the double
        // is then narrowed to float.
        highSpeed = (float) json.optDouble("high_speed", 8);
        lowSpeed = (float) json.optDouble("low_speed", 1);
        accuracyLimit = (float) json.optDouble("accuracy_limit", 50);
        minAccuracy = (float) json.optDouble("min_accuracy", 100);
        minDistance = (float) json.optDouble("min_distance", 500);
        // The default is 5 * 60 * 1000 = 300000 milliseconds, that is, five minutes.
        durationLimit = json.optLong("duration_limit", 5 * 60 * 1000);
    }

    public ValueRange getHighLevelRange()
    {
        return highLevelRange;
    }

    public ValueRange getMediumLevelRange()
    {
        return mediumLevelRange;
    }

    public float getHighSpeed()
    {
        return highSpeed;
    }

    public float getLowSpeed()
    {
        return lowSpeed;
    }

    public float getAccuracyLimit()
    {
        return accuracyLimit;
    }

    public float getMinAccuracy()
    {
        return minAccuracy;
    }

    public float getMinDistance()
    {
        return minDistance;
    }

    public long getDurationLimit()
    {
        return durationLimit;
    }
}
