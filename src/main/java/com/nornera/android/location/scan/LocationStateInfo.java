package com.nornera.android.location.scan;

/**
 * Whether the GPS and the network location providers are enabled.
 */
public class LocationStateInfo
{
	private boolean gpsEnabled;
	private boolean networkEnabled;

	public LocationStateInfo(boolean gpsEnabled, boolean networkEnabled)
	{
		this.gpsEnabled = gpsEnabled;
		this.networkEnabled = networkEnabled;
	}

	public boolean isGpsEnabled()
	{
		return gpsEnabled;
	}

	public boolean isNetworkEnabled()
	{
		return networkEnabled;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LocationStateInfo that = (LocationStateInfo) o;
		return gpsEnabled == that.gpsEnabled && networkEnabled == that.networkEnabled;
	}

	@Override
	public int hashCode()
	{
		return 31 * (gpsEnabled ? 1 : 0) + (networkEnabled ? 1 : 0);
	}
}
