/*
 * Converts a WifiAccessPoint to and from its JSON fields, copying all five values one for one in
 * both directions, so a round trip through toModel gives an access point with the same field
 * values.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

/**
 * JSON form of a WifiAccessPoint, an entry of a scan's "ap_measures".
 */
public class WifiAccessPointData extends JsonModel
{

	@JsonField(name = "bssid")
	private String bssid;

	@JsonField(name = "ssid")
	private String ssid;

	@JsonField(name = "level")
	private int level;

	@JsonField(name = "frequency")
	private int frequency;

	@JsonField(name = "connected")
	private boolean connected;

	/**
	 * Left empty: the fields get their values from JSON under the names given above.
	 */
	public WifiAccessPointData()
	{
	}

	public WifiAccessPointData(WifiAccessPoint accessPoint)
	{
		bssid = accessPoint.getBssid();
		ssid = accessPoint.getSsid();
		level = accessPoint.getLevel();
		frequency = accessPoint.getFrequency();
		connected = accessPoint.isConnected();
	}

	public WifiAccessPoint toModel()
	{
		return new WifiAccessPoint(bssid, ssid, level, frequency, connected);
	}
}
