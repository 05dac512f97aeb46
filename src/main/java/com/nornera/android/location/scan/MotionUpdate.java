package com.nornera.android.location.scan;

import com.nornera.android.location.LocationSample;

import java.util.List;

/**
 * The latest location samples, oldest first, sent on the message bus.
 */
public class MotionUpdate
{
    private final List<LocationSample> samples;

    public MotionUpdate(List<LocationSample> samples)
    {
        this.samples = samples;
    }

    public List<LocationSample> getSamples()
    {
        return samples;
    }
}
