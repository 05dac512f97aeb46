package com.nornera.android.location.scan;

/**
 * How surely the device is moving: 2 high, 1 medium, 0 unknown; with the time it was worked out.
 */
public class MotionStatus
{
    private final int confidence;
    private final long timestamp;

    public MotionStatus(int confidence, long timestamp)
    {
        this.confidence = confidence;
        this.timestamp = timestamp;
    }

    public int getConfidence()
    {
        return confidence;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
