/*
 * Converts a Bluetooth measurement to and from a JSON form. The constructor copies the MAC address
 * and RSSI out of a BluetoothMeasure, and toModel builds a new measure from the same two fields.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class BluetoothResult extends JsonModel
{

	@JsonField(name = "mac_address")
	private String macAddress;

	@JsonField(name = "rssi")
	private int rssi;

	/**
	 * Instantiates a new Bluetooth result.
	 */
	public BluetoothResult()
	{

	}

	public BluetoothResult(BluetoothMeasure measure)
	{
		macAddress = measure.getMacAddress();
		rssi = measure.getRssi();
	}

	public BluetoothMeasure toModel()
	{
		return new BluetoothMeasure(macAddress, rssi);
	}
}
