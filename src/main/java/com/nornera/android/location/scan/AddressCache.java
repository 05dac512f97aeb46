package com.nornera.android.location.scan;

import android.location.Location;

import com.nornera.android.location.models.SerializableAddress;

/**
 * Caches the last reverse-geocoded address found.
 */
public final class AddressCache
{

  /**
   * If a new location is requested and is within this distance from the last
   * reverse-geocoded location, than the previous address is returned. Default value is 10.
   */
  private final static int MAX_DISTANCE_BETWEEN_ADDRESSES_IN_METERS = 10;

  /**
   * Holds a single entry; caching a new address replaces the previous one. Both methods are
   * synchronized so the address and its coordinates are always read and written together.
   */
  private SerializableAddress address;

  private double latitude;

  private double longitude;

  /**
   * Returns the previous address for the specified location/distance.
   *
   * @param latitude  The latitude
   * @param longitude The longitude
   * @return The cached address if it exists and the distance is under 10 meters
   */
  synchronized public SerializableAddress getAddressNear(double latitude, double longitude)
  {
    SerializableAddress result = null;
    if (address != null)
    {
      // With an array of three or more, distanceBetween also writes bearings; only the distance in
      // index 0 is used.
      float[] distance = new float[3];
      Location.distanceBetween(latitude, longitude, this.latitude, this.longitude, distance);
      // Strictly less than: a point exactly 10 m away does not reuse the cached address.
      if (distance[0] < MAX_DISTANCE_BETWEEN_ADDRESSES_IN_METERS)
      {
        result = address;
      }
    }
    return result;
  }

  synchronized public void cacheAddress(SerializableAddress address, double latitude, double longitude)
  {
    this.address = address;
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
