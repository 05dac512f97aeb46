/*
 * Converts a GPS location between the model and a JSON form with latitude, longitude, and optional
 * altitude, bearing and speed.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class GpsFix extends JsonModel
{
	@JsonField(name = "lat")
	private double latitude;
	@JsonField(name = "lng")
	private double longitude;
	/**
	 * Boxed types let these three fields be null, and toModel passes them to the builder as they
	 * are stored.
	 */
	@JsonField(name = "altitude")
	private Double altitude;
	@JsonField(name = "bearing")
	private Float bearing;
	@JsonField(name = "speed")
	private Float speed;

	public GpsFix()
	{
	}

	public GpsFix(GpsLocation fix)
	{
		this.latitude = fix.getLatitude();
		this.longitude = fix.getLongitude();
		this.altitude = fix.getAltitude();
		this.bearing = fix.getBearing();
		this.speed = fix.getSpeed();
	}

	public GpsLocation toModel()
	{
		return new GpsLocation.Builder()
				.setLatitude(latitude)
				.setLongitude(longitude)
				.setAltitude(altitude)
				.setBearing(bearing)
				.setSpeed(speed)
				.build();
	}

}
