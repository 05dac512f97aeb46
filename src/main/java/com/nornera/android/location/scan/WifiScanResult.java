/*
 * Holds one scan's access points, timestamp, connection and 5 GHz support, filled through the
 * Builder, whose setters each write one field of a single instance and return the builder for
 * chaining.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

/**
 * One Wi-Fi scan: the access points seen, strongest first, and the network connected to, if any.
 */
public class WifiScanResult
{
	private Collection<WifiAccessPoint> measures;
	private long timestamp;
	private WifiConnectionInfo connectionInfo;
	/**
	 * Boxed, so it stays null when never set, unlike timestamp, which defaults to 0.
	 */
	private Boolean fiveGhzBandSupported;

	public Collection<WifiAccessPoint> getMeasures()
	{
		return measures;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public WifiConnectionInfo getConnectionInfo()
	{
		return connectionInfo;
	}

	public Boolean getFiveGhzBandSupported()
	{
		return fiveGhzBandSupported;
	}

	public static class Builder
	{
		/**
		 * build returns this same instance, so one Builder yields one shared object; the measures
		 * collection is kept by reference.
		 */
		private final WifiScanResult built = new WifiScanResult();

		public Builder setMeasures(Collection<WifiAccessPoint> measures)
		{
			built.measures = measures;
			return this;
		}

		public Builder setTimestamp(long timestamp)
		{
			built.timestamp = timestamp;
			return this;
		}

		public Builder setConnectionInfo(WifiConnectionInfo connectionInfo)
		{
			built.connectionInfo = connectionInfo;
			return this;
		}

		public Builder setFiveGhzBandSupported(Boolean fiveGhzBandSupported)
		{
			built.fiveGhzBandSupported = fiveGhzBandSupported;
			return this;
		}

		public WifiScanResult build()
		{
			return built;
		}
	}
}
