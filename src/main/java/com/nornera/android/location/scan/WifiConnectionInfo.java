/*
 * Has no setters of its own; its fields get values only through the nested Builder, whose setters
 * each fill one field of a single instance and return the builder for chaining. Unset fields keep
 * Java defaults: null strings and 0 numbers.
 */
package com.nornera.android.location.scan;

/**
 * The Wi-Fi network the device is connected to.
 */
public class WifiConnectionInfo
{
	private String bssid;
	private String macAddress;
	private String ssid;
	private int rssi;
	private int frequency;
	private int linkSpeed;

	public String getBssid()
	{
		return bssid;
	}

	public String getMacAddress()
	{
		return macAddress;
	}

	public String getSsid()
	{
		return ssid;
	}

	public int getRssi()
	{
		return rssi;
	}

	public int getFrequency()
	{
		return frequency;
	}

	public int getLinkSpeed()
	{
		return linkSpeed;
	}

	public static class Builder
	{
		/**
		 * The one instance every setter writes into; build returns it itself, not a copy, so a
		 * setter called after build still changes the returned object.
		 */
		private final WifiConnectionInfo built = new WifiConnectionInfo();

		public Builder setBssid(String bssid)
		{
			built.bssid = bssid;
			return this;
		}

		public Builder setMacAddress(String macAddress)
		{
			built.macAddress = macAddress;
			return this;
		}

		public Builder setSsid(String ssid)
		{
			built.ssid = ssid;
			return this;
		}

		public Builder setRssi(int rssi)
		{
			built.rssi = rssi;
			return this;
		}

		public Builder setFrequency(int frequency)
		{
			built.frequency = frequency;
			return this;
		}

		public Builder setLinkSpeed(int linkSpeed)
		{
			built.linkSpeed = linkSpeed;
			return this;
		}

		public WifiConnectionInfo build()
		{
			return built;
		}
	}
}
