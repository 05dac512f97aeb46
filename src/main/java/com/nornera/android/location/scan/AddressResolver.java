package com.nornera.android.location.scan;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.Validator;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Class responsible for geocoding addresses based on a location (latitude, longitude).
 * <p>
 * Basically, reverse geocoding is to get the premises information based on the location coordinates.
 * This uses the <a href="http://developer.android.com/reference/android/location/Geocoder.html">Geocoder</a>
 * component.
 */
public final class AddressResolver
{

  private static final String TAG = Logger.createTag(AddressResolver.class);

  private AddressResolver()
  {
    //hidden constructor
  }

  /**
   * Reverse-Geocode this location coordinates. Resolves an {@link android.location.Address} based on the
   * latitude and longitude.
   * <p>
   * Failures of the Geocoder, including a {@link java.lang.NullPointerException}, are caught and leave the
   * address unresolved.
   *
   * @param context   A valid Context. Optimally the application context.
   * @param latitude  The target location latitude.
   * @param longitude The target location longitude.
   * @return An Address instance based on this coordinates. Or null if resolving fails.
   */
  public static Address getAddress(Context context, double latitude, double longitude)
  {
    Address address = null;
    // With a null context the Geocoder is never called and null is returned.
    if (context != null)
    {
      List<Address> results = null;
      try
      {
        // Asks the Geocoder for at most one result, with names in English and built from the
        // application context.
        results = new Geocoder(context.getApplicationContext(), Locale.ENGLISH)
            .getFromLocation(latitude, longitude, 1);
      } catch (NullPointerException | IOException e)
      {
        // Geocoder may fail; the address stays unresolved
      }

      /*
       * Some devices may return more than one address.
       * Here we try to make the best out of all of them
       */
      if (results != null)
      {
        // The first result becomes the returned address and is changed in place. Later results
        // only fill fields that are still null; a field the first result already has is never
        // overwritten.
        for (Address result : results)
        {
          if (address == null)
          {
            address = result;
          } else
          {
            if (address.getCountryName() == null)
            {
              address.setCountryName(result.getCountryName());
            }
            if (address.getCountryCode() == null)
            {
              address.setCountryCode(result.getCountryCode());
            }
            if (address.getAdminArea() == null)
            {
              address.setAdminArea(result.getAdminArea());
            }
            if (address.getSubAdminArea() == null)
            {
              address.setSubAdminArea(result.getSubAdminArea());
            }
            if (address.getLocality() == null)
            {
              address.setLocality(result.getLocality());
            }
            if (address.getSubLocality() == null)
            {
              address.setSubLocality(result.getSubLocality());
            }
            if (address.getPostalCode() == null)
            {
              address.setPostalCode(result.getPostalCode());
            }
            if (address.getThoroughfare() == null)
            {
              address.setThoroughfare(result.getThoroughfare());
            }
            if (address.getSubThoroughfare() == null)
            {
              address.setSubThoroughfare(result.getSubThoroughfare());
            }
          }

          // The loop stops as soon as all nine fields are non-null and non-empty. An empty string
          // counts as missing for this check but is not replaced by the merging above, which only
          // fills nulls.
          if (address != null)
          {
            if (Validator.areNotNullNorEmpty(
                address.getCountryName(),
                address.getCountryCode(),
                address.getAdminArea(),
                address.getSubAdminArea(),
                address.getPostalCode(),
                address.getThoroughfare(),
                address.getSubThoroughfare(),
                address.getLocality(),
                address.getSubLocality()))
            {
              break;
            }
          }
        }
      }
    }
    // Null when the context is null, the Geocoder throws, or it returns no results.
    return address;
  }

}
