/*
 * Pairs a network's BSSID and SSID, both stored as passed and possibly null; no equality by value
 * is defined.
 */
package com.nornera.android.location.scan;

/**
 * Identity of a Wi-Fi network.
 */
public class WifiNetworkInfo
{
	private String bssid;
	private String ssid;

	public WifiNetworkInfo(String bssid, String ssid)
	{
		this.bssid = bssid;
		this.ssid = ssid;
	}

	public String getBssid()
	{
		return bssid;
	}

	public String getSsid()
	{
		return ssid;
	}
}
