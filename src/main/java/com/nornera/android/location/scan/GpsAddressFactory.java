package com.nornera.android.location.scan;

import android.content.Context;
import android.location.Address;

import com.nornera.android.location.LocationSample;
import com.nornera.android.location.models.SerializableAddress;

/**
 * The address of a location sample: the cached one when the sample is near the last address
 * found, otherwise the one that the device's Geocoder gives, then cached. Null when neither has
 * one.
 */
public class GpsAddressFactory implements AddressFactory<SerializableAddress>
{
    private final AddressCache cache = new AddressCache();

    @Override
    public SerializableAddress create(Context context, LocationSample location)
    {
        SerializableAddress address = cache.getAddressNear(location.getLatitude(), location.getLongitude());
        if (address == null)
        {
            Address resolved = AddressResolver.getAddress(context, location.getLatitude(), location.getLongitude());
            if (resolved != null)
            {
                address = new SerializableAddress(resolved);
                cache.cacheAddress(address, location.getLatitude(), location.getLongitude());
            }
        }
        return address;
    }
}
