/*
 * Holds one detected user activity with the time it was recorded, and compares, hashes and prints
 * events by both values, so two events with the same activity and timestamp are equal.
 */
package com.nornera.android.location.scan;

import com.nornera.android.location.ActivityEvent;

/**
 * Cares about information when there is a User Activity Recognition event
 */
public class ActivityDetectedEvent implements ActivityEvent
{

  private DetectedActivity detectedActivity;

  private long timestamp;

  public ActivityDetectedEvent(DetectedActivity detectedActivity, long timestamp)
  {
    this.detectedActivity = detectedActivity;
    this.timestamp = timestamp;
  }

  public DetectedActivity getDetectedActivity()
  {
    return detectedActivity;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    ActivityDetectedEvent that = (ActivityDetectedEvent) o;

    // Checks the primitive timestamp first, so the activity's own equals runs only when the times
    // already agree.
    if (timestamp != that.timestamp)
    {
      return false;
    }
    return detectedActivity.equals(that.detectedActivity);
  }

  @Override
  public int hashCode()
  {
    int result = detectedActivity.hashCode();
    // Folds the 64-bit timestamp into an int by XORing its high and low halves; e.g. timestamp
    // 2^32+1 gives (2^32+1)^1 = 2^32, which casts to 0.
    result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
    return result;
  }

  @Override
  public String toString()
  {
    return "ActivityDetectedEvent{" +
        "detectedActivity=" + detectedActivity +
        ", timestamp=" + timestamp +
        '}';
  }
}
