package com.nornera.android.location.scan;

/**
 * One access point of a Wi-Fi scan, with its signal level in dBm and whether the device is
 * connected to it.
 */
public class WifiAccessPoint
{
	private String bssid;
	private String ssid;
	private int level;
	private int frequency;
	private boolean connected;

	public WifiAccessPoint(String bssid, String ssid, int level, int frequency, boolean connected)
	{
		this.bssid = bssid;
		this.ssid = ssid;
		this.level = level;
		this.frequency = frequency;
		this.connected = connected;
	}

	public String getBssid()
	{
		return bssid;
	}

	public String getSsid()
	{
		return ssid;
	}

	public int getLevel()
	{
		return level;
	}

	public int getFrequency()
	{
		return frequency;
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * A reading without a BSSID names no access point.
	 */
	public boolean isValid()
	{
		return bssid != null && !bssid.isEmpty();
	}
}
