package com.nornera.android.location.scan;

import com.nornera.android.location.models.SerializableAddress;

/**
 * One GPS scan: the fix with its accuracy in meters, and the address found for it, if any.
 */
public class GpsScanResult
{
	private float accuracy;
	private long timestamp;
	private GpsLocation fix;
	private SerializableAddress address;

	public float getAccuracy()
	{
		return accuracy;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public GpsLocation getFix()
	{
		return fix;
	}

	public SerializableAddress getAddress()
	{
		return address;
	}

	public static class Builder
	{
		private final GpsScanResult built = new GpsScanResult();

		public Builder setAccuracy(float accuracy)
		{
			built.accuracy = accuracy;
			return this;
		}

		public Builder setTimestamp(long timestamp)
		{
			built.timestamp = timestamp;
			return this;
		}

		public Builder setFix(GpsLocation fix)
		{
			built.fix = fix;
			return this;
		}

		public Builder setAddress(SerializableAddress address)
		{
			built.address = address;
			return this;
		}

		public GpsScanResult build()
		{
			return built;
		}
	}
}
