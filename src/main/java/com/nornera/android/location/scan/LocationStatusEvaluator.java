/*
 * Scores a motion sample as 0, 1 or 2. It tests four rules against MotionModel thresholds in a
 * fixed order and returns the score of the first rule that matches.
 */
package com.nornera.android.location.scan;

public class LocationStatusEvaluator
{

    private MotionModel settings;

    public LocationStatusEvaluator(MotionModel settings)
    {
        // A null model is replaced by the default MotionModel, so the rule methods always have
        // settings.
        if (settings == null)
        {
            this.settings = new MotionModel();
        }
        else
        {
            this.settings = settings;
        }
    }

    public int evaluate(MotionSample sample)
    {
        int confidence = 0;

        // An empty sample scores 0 without testing any rule. The sample itself must not be null,
        // and LocationComponent checks this before calling.
        if (!sample.isEmpty())
        {
            // When a sample meets several rules, the first one decides. A sample that is fast and
            // accurate scores 2 from the primary rule, even if it also meets the secondary rule.
            if (matchesPrimary(sample))
            {
                confidence = 2;
            }
            else if (matchesSecondary(sample))
            {
                confidence = 1;
            }
            else if (matchesTertiary(sample))
            {
                confidence = 1;
            }
            else if (matchesFallback(sample))
            {
                confidence = 2;
            }
        }

        return confidence;
    }

    private boolean matchesPrimary(MotionSample sample)
    {
        return sample.getSpeed() >= settings.getHighSpeed() &&
                sample.getAccuracy() <= settings.getAccuracyLimit();
    }

    private boolean matchesSecondary(MotionSample sample)
    {
        // Matches on distance alone, or on duration together with accuracy at or above the
        // minimum.
        return sample.getDistance() >= settings.getMinDistance() || (
                sample.getDuration() >= settings.getDurationLimit() &&
                        sample.getAccuracy() >= settings.getMinAccuracy()
        );
    }

    private boolean matchesTertiary(MotionSample sample)
    {
        return sample.getSpeed() <= settings.getLowSpeed() &&
                sample.getDuration() <= settings.getDurationLimit() &&
                sample.getAccuracy() >= settings.getAccuracyLimit();
    }

    private boolean matchesFallback(MotionSample sample)
    {
        return (sample.getSpeed() >= settings.getLowSpeed() &&
                sample.getAccuracy() <= settings.getAccuracyLimit()) ||
                (sample.getDuration() <= settings.getDurationLimit() &&
                        sample.getAccuracy() >= settings.getAccuracyLimit()
                );
    }
}
