/*
 * Converts a Bluetooth scan between its model form and a JSON form that holds a list of per-device
 * results plus a timestamp. Each measure passes through BluetoothResult in both directions.
 */
package com.nornera.android.location.scan;

import java.util.ArrayList;
import java.util.Collection;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class BluetoothScan extends JsonModel
{

	@JsonField(name = "bt_results")
	private Collection<BluetoothResult> results;

	@JsonField(name = "bt_ts")
	private long timestamp;

	/**
	 * Instantiates a new Bluetooth scan.
	 */
	public BluetoothScan()
	{

	}

	/**
	 * Instantiates a new Bluetooth scan.
	 *
	 * @param result the result
	 */
	public BluetoothScan(BluetoothScanResult result)
	{
		results = new ArrayList<BluetoothResult>();
		for (BluetoothMeasure measure : result.getResults())
		{
			// Null measures are dropped here, so the JSON list can be shorter than the source
			// collection.
			if (measure != null)
				results.add(new BluetoothResult(measure));
		}
		timestamp = result.getTimestamp();
	}

	public BluetoothScanResult toModel()
	{
		// The default constructor leaves the list null, and JSON without bt_results may too. The
		// list is replaced by an empty one, so the model gets an empty measure collection instead
		// of failing in the loop.
		if (results == null)
			results = new ArrayList<BluetoothResult>();
		Collection<BluetoothMeasure> measures = new ArrayList<BluetoothMeasure>();
		for (BluetoothResult result : results)
		{
			measures.add(result.toModel());
		}
		return new BluetoothScanResult(measures, timestamp);
	}
}
