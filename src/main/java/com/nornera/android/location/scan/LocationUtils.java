/*
 * Returns the distance in meters between two coordinates from Location.distanceBetween.
 */
package com.nornera.android.location.scan;

import android.location.Location;

public class LocationUtils
{

  public static float distanceMeters(double latitude1, double longitude1,
      double latitude2, double longitude2)
  {
    // One slot is enough, because the distance always goes in the first element.
    float[] results = new float[1];
    Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
    return results[0];
  }
}
