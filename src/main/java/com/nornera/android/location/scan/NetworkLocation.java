/*
 * Holds a network-provided location read from JSON and turns it into an Android Location tagged
 * with the network provider, copying the latitude, longitude, accuracy and timestamp.
 */
package com.nornera.android.location.scan;

import android.location.Location;
import android.location.LocationManager;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class NetworkLocation extends JsonModel
{

	@JsonField(name = "latitude")
	private double latitude;

	@JsonField(name = "longitude")
	private double longitude;

	@JsonField(name = "accuracy")
	private float accuracy;

	@JsonField(name = "timestamp")
	private long timestamp;

	public NetworkLocation()
	{

	}

	public Location toLocation()
	{
		Location result = new Location(LocationManager.NETWORK_PROVIDER);
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		result.setAccuracy(accuracy);
		// The stored timestamp goes straight to setTime, which Android reads as milliseconds since
		// the epoch.
		result.setTime(timestamp);

		return result;
	}
}
