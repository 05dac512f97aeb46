/*
 * Pairs the Bluetooth measures of one scan with a timestamp. The collection is stored as passed,
 * not copied, so later changes by its owner show through getResults.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

/**
 * One Bluetooth scan: the devices seen.
 */
public class BluetoothScanResult
{
	private Collection<BluetoothMeasure> results;
	private long timestamp;

	public BluetoothScanResult(Collection<BluetoothMeasure> results, long timestamp)
	{
		this.results = results;
		this.timestamp = timestamp;
	}

	public Collection<BluetoothMeasure> getResults()
	{
		return results;
	}

	public long getTimestamp()
	{
		return timestamp;
	}
}
