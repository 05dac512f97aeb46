package com.nornera.android.location.scan;

import java.util.Collection;

/**
 * The geofences the device is inside at one location, sent on the message bus.
 */
public class DetectionUpdate
{
    private final Collection<Detection> detections;

    public DetectionUpdate(Collection<Detection> detections)
    {
        this.detections = detections;
    }

    public Collection<Detection> getDetections()
    {
        return detections;
    }
}
