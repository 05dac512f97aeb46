/*
 * Converts a Wi-Fi scan between the model and a JSON form holding access point measures, a
 * timestamp, the optional connected network and a 5 GHz support flag. Measures pass through
 * WifiAccessPointData and the connection through ConnectedWifiInfo in both directions.
 */
package com.nornera.android.location.scan;

import java.util.ArrayList;
import java.util.Collection;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class WifiScan extends JsonModel
{

	@JsonField(name = "ap_measures")
	private Collection<WifiAccessPointData> apMeasures;

	@JsonField(name = "ts")
	private long timestamp;

	@JsonField(name = "connected_info")
	private ConnectedWifiInfo connectedInfo;

	@JsonField(name = "five_ghz_band_supported")
	private Boolean fiveGhzBandSupported;

	/**
	 * Instantiates a new Wifi scan.
	 */
	public WifiScan()
	{

	}

	/**
	 * Instantiates a new Wifi scan.
	 *
	 * @param result the result
	 */
	public WifiScan(WifiScanResult result)
	{
		apMeasures = new ArrayList<WifiAccessPointData>();
		for (WifiAccessPoint measure : result.getMeasures())
		{
			// Null measures are dropped, so the stored list can be shorter than the scan's
			// collection.
			if (measure != null)
				apMeasures.add(new WifiAccessPointData(measure));
		}
		timestamp = result.getTimestamp();
		WifiConnectionInfo connectionInfo = result.getConnectionInfo();
		// With no connection the field stays null, and toModel then passes null to
		// setConnectionInfo, so the absence is kept.
		if(connectionInfo != null)
			this.connectedInfo = new ConnectedWifiInfo(connectionInfo);
		// The boxed field can hold null, and toModel hands it back to the builder as stored.
		fiveGhzBandSupported = result.getFiveGhzBandSupported();
	}

	/**
	 * To model.
	 *
	 * @return the WiFi scan result
	 */
	public WifiScanResult toModel()
	{
		// The default constructor leaves this list null, and JSON lacking ap_measures may too. It
		// is swapped for an empty list, giving a scan with no measures.
		if (apMeasures == null)
			apMeasures = new ArrayList<>();

		Collection<WifiAccessPoint> result = new ArrayList<>();
		for (WifiAccessPointData measure : apMeasures)
		{
			result.add(measure.toModel());
		}

		WifiConnectionInfo connectionInfo = connectedInfo != null ? connectedInfo.toModel() : null;

		return new WifiScanResult.Builder()
				.setMeasures(result)
				.setConnectionInfo(connectionInfo)
				.setTimestamp(timestamp)
				.setFiveGhzBandSupported(fiveGhzBandSupported)
				.build();
	}
}
