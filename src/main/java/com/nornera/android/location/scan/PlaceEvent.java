/*
 * Carries one place visit: the scans of each kind that found it, its metadata pairs, two
 * timestamps, a time zone, an event type and a visit id. Its fields are private, and only the
 * nested Builder assigns them. Each getter returns the stored reference as it is.
 */
package com.nornera.android.location.scan;

import java.util.List;
import java.util.Set;

/**
 * A place visit: the scans that found it, its metadata, and when it happened.
 */
public class PlaceEvent
{
	/**
	 * A list or set the builder never sets stays null.
	 */
	private List<WifiScanResult> wifiScans;
	private List<GpsScanResult> gpsScans;
	private List<MobileNetworkScanResult> mobileNetworkScans;
	private List<BluetoothScanResult> bluetoothScans;
	private Set<MetadataPair> metadata;
	private long eventTimestamp;
	private long detectionTimestamp;
	private String timeZone;
	private String eventType;
	private String visitId;

	public List<WifiScanResult> getWifiScans()
	{
		return wifiScans;
	}

	public List<GpsScanResult> getGpsScans()
	{
		return gpsScans;
	}

	public List<MobileNetworkScanResult> getMobileNetworkScans()
	{
		return mobileNetworkScans;
	}

	public List<BluetoothScanResult> getBluetoothScans()
	{
		return bluetoothScans;
	}

	public Set<MetadataPair> getMetadata()
	{
		return metadata;
	}

	public long getEventTimestamp()
	{
		return eventTimestamp;
	}

	public long getDetectionTimestamp()
	{
		return detectionTimestamp;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public String getEventType()
	{
		return eventType;
	}

	public String getVisitId()
	{
		return visitId;
	}

	/**
	 * Setters can be called in any order, and each one returns the builder for chaining. If a
	 * setter is called twice, the last value wins.
	 */
	public static class Builder
	{
		/**
		 * The builder writes straight into the one PlaceEvent it creates, so building involves no
		 * copying step.
		 */
		private final PlaceEvent built = new PlaceEvent();

		public Builder setWifiScans(List<WifiScanResult> wifiScans)
		{
			built.wifiScans = wifiScans;
			return this;
		}

		public Builder setGpsScans(List<GpsScanResult> gpsScans)
		{
			built.gpsScans = gpsScans;
			return this;
		}

		public Builder setMobileNetworkScans(List<MobileNetworkScanResult> mobileNetworkScans)
		{
			built.mobileNetworkScans = mobileNetworkScans;
			return this;
		}

		public Builder setBluetoothScans(List<BluetoothScanResult> bluetoothScans)
		{
			built.bluetoothScans = bluetoothScans;
			return this;
		}

		public Builder setMetadata(Set<MetadataPair> metadata)
		{
			built.metadata = metadata;
			return this;
		}

		public Builder setEventTimestamp(long eventTimestamp)
		{
			built.eventTimestamp = eventTimestamp;
			return this;
		}

		public Builder setDetectionTimestamp(long detectionTimestamp)
		{
			built.detectionTimestamp = detectionTimestamp;
			return this;
		}

		public Builder setTimeZone(String timeZone)
		{
			built.timeZone = timeZone;
			return this;
		}

		public Builder setEventType(String eventType)
		{
			built.eventType = eventType;
			return this;
		}

		public Builder setVisitId(String visitId)
		{
			built.visitId = visitId;
			return this;
		}

		/**
		 * Returns the same instance on each call, so any later setter calls also change that
		 * instance.
		 */
		public PlaceEvent build()
		{
			return built;
		}
	}
}
