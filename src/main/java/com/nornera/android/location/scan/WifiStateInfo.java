package com.nornera.android.location.scan;

/**
 * Wi-Fi state of the device: enabled code -1 without Wi-Fi hardware, 0 off, 1 on; and whether
 * scans run in the background.
 */
public class WifiStateInfo
{
	private int wifiEnabled;
	private boolean backgroundScanEnabled;

	public WifiStateInfo(int wifiEnabled, boolean backgroundScanEnabled)
	{
		this.wifiEnabled = wifiEnabled;
		this.backgroundScanEnabled = backgroundScanEnabled;
	}

	public boolean isWifiAvailable()
	{
		return wifiEnabled != -1;
	}

	public boolean isWifiEnabled()
	{
		return wifiEnabled == 1;
	}

	public boolean isBackgroundScanEnabled()
	{
		return backgroundScanEnabled;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		WifiStateInfo that = (WifiStateInfo) o;
		return wifiEnabled == that.wifiEnabled && backgroundScanEnabled == that.backgroundScanEnabled;
	}

	@Override
	public int hashCode()
	{
		return 31 * wifiEnabled + (backgroundScanEnabled ? 1 : 0);
	}
}
