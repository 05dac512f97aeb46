package com.nornera.android.location.scan;

import java.util.ArrayList;
import java.util.Collection;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class MobileNetworkScan extends JsonModel
{

	@JsonField(name = "network_info")
	private Collection<CellInfo> networkInfo;

	@JsonField(name = "ts")
	private long timestamp;

	/**
	 * Instantiates a new Mobile network scan.
	 */
	public MobileNetworkScan()
	{

	}


	/**
	 * Instantiates a new Mobile network scan.
	 *
	 * @param networkScan the network scan
	 */
	public MobileNetworkScan(MobileNetworkScanResult networkScan)
	{
		// Null cells are skipped, so networkInfo can hold fewer entries than the source.
		networkInfo = new ArrayList<>();
		for (CellNetworkInfo cellInfo : networkScan.getCells())
		{
			if (cellInfo != null)
				networkInfo.add(new CellInfo(cellInfo));
		}
		timestamp = networkScan.getTimestamp();
	}

	/**
	 * To model.
	 *
	 * @return the mobile network scan result
	 */
	public MobileNetworkScanResult toModel()
	{
		// A scan made with the no-arg constructor has null networkInfo. That case is read as
		// empty, so toModel yields a result with no cells.
		if (networkInfo == null)
			networkInfo = new ArrayList<CellInfo>();

		Collection<CellNetworkInfo> result = new ArrayList<CellNetworkInfo>();
		for (CellInfo cellInfo : networkInfo)
		{
			result.add(cellInfo.toModel());
		}
		return new MobileNetworkScanResult(result, timestamp);
	}
}
