package com.nornera.android.location.scan;

import org.json.JSONObject;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

/**
 * Object containing WiFi information
 */
public class WifiNetwork extends JsonModel
{

	@JsonField(name = "bssid")
	private String bssid;

	@JsonField(name = "ssid")
	private String ssid;

	/**
	 * Instantiates a new Wifi network.
	 */
	public WifiNetwork()
	{

	}

	/**
	 * Instantiates a new WiFi network.
	 *
	 * @param json the JSON object
	 */
	public WifiNetwork(JSONObject json)
	{
		// this() runs before parseFromJSON, so the fields are set up before parsing.
		this();
		parseFromJSON(json);
	}

	/**
	 * Instantiates a new WiFi network.
	 *
	 * @param networkInfo the network info
	 */
	public WifiNetwork(WifiNetworkInfo networkInfo)
	{
		// Only BSSID and SSID are kept, and toModel rebuilds the info from these two fields alone.
		this.bssid = networkInfo.getBssid();
		this.ssid = networkInfo.getSsid();
	}

	/**
	 * To model.
	 *
	 * @return the WiFi network info
	 */
	public WifiNetworkInfo toModel()
	{
		return new WifiNetworkInfo(bssid, ssid);
	}

}
