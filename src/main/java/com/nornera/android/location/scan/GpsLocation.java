package com.nornera.android.location.scan;

/**
 * One GPS fix. Altitude, bearing and speed are null when the fix has none.
 */
public class GpsLocation
{
	private double latitude;
	private double longitude;
	private Double altitude;
	private Float bearing;
	private Float speed;

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public Double getAltitude()
	{
		return altitude;
	}

	public Float getBearing()
	{
		return bearing;
	}

	public Float getSpeed()
	{
		return speed;
	}

	public static class Builder
	{
		private final GpsLocation built = new GpsLocation();

		public Builder setLatitude(double latitude)
		{
			built.latitude = latitude;
			return this;
		}

		public Builder setLongitude(double longitude)
		{
			built.longitude = longitude;
			return this;
		}

		public Builder setAltitude(Double altitude)
		{
			built.altitude = altitude;
			return this;
		}

		public Builder setBearing(Float bearing)
		{
			built.bearing = bearing;
			return this;
		}

		public Builder setSpeed(Float speed)
		{
			built.speed = speed;
			return this;
		}

		public GpsLocation build()
		{
			return built;
		}
	}
}
