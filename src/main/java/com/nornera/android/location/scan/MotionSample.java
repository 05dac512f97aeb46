package com.nornera.android.location.scan;

import com.nornera.android.location.LocationSample;

import java.util.List;

/**
 * What a run of location samples tells of the device's motion: the straight distance from the
 * first to the last (meters), the time between them (milliseconds), the speed over it (meters per
 * second) and the mean accuracy (meters).
 */
public class MotionSample
{
    private final boolean empty;
    private final float distance;
    private final long duration;
    private final float speed;
    private final float accuracy;

    MotionSample(boolean empty, float distance, long duration, float speed, float accuracy)
    {
        this.empty = empty;
        this.distance = distance;
        this.duration = duration;
        this.speed = speed;
        this.accuracy = accuracy;
    }

    public static MotionSample from(List<LocationSample> samples)
    {
        if (samples == null || samples.isEmpty())
        {
            return new MotionSample(true, 0, 0, 0, 0);
        }
        LocationSample first = samples.get(0);
        LocationSample last = samples.get(samples.size() - 1);
        float distance = LocationUtils.distanceMeters(first.getLatitude(), first.getLongitude(),
                last.getLatitude(), last.getLongitude());
        long duration = last.getTime() - first.getTime();
        float speed = duration > 0 ? distance * 1000f / duration : 0;
        float accuracy = 0;
        for (LocationSample sample : samples)
        {
            accuracy += sample.getAccuracy();
        }
        return new MotionSample(false, distance, duration, speed, accuracy / samples.size());
    }

    public boolean isEmpty()
    {
        return empty;
    }

    public float getDistance()
    {
        return distance;
    }

    public long getDuration()
    {
        return duration;
    }

    public float getSpeed()
    {
        return speed;
    }

    public float getAccuracy()
    {
        return accuracy;
    }
}
