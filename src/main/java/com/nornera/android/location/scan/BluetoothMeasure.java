package com.nornera.android.location.scan;

/**
 * One Bluetooth device seen, with its signal strength.
 */
public class BluetoothMeasure
{
	private String macAddress;
	private int rssi;

	public BluetoothMeasure(String macAddress, int rssi)
	{
		this.macAddress = macAddress;
		this.rssi = rssi;
	}

	public String getMacAddress()
	{
		return macAddress;
	}

	public int getRssi()
	{
		return rssi;
	}
}
