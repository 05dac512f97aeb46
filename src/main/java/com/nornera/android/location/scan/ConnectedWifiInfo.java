/*
 * Converts details of the connected Wi-Fi access point between the model and a JSON form, copying
 * the BSSID, MAC address, SSID, signal level, frequency and link speed field by field.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

public class ConnectedWifiInfo extends JsonModel
{

	@JsonField(name = "bssid")
	private String bssid;

	@JsonField(name = "mac_address")
	private String macAddress;

	@JsonField(name = "ssid")
	private String ssid;

	@JsonField(name = "level")
	private int level;

	@JsonField(name = "frequency")
	private int frequency;

	@JsonField(name = "link_speed")
	private int linkSpeed;

	public ConnectedWifiInfo()
	{
	}

	public ConnectedWifiInfo(WifiConnectionInfo connectionInfo)
	{
		bssid = connectionInfo.getBssid();
		macAddress = connectionInfo.getMacAddress();
		ssid = connectionInfo.getSsid();
		// The model's RSSI is stored under the JSON name level, and toModel feeds level back to
		// setRssi, so both names carry one value.
		level = connectionInfo.getRssi();
		frequency = connectionInfo.getFrequency();
		linkSpeed = connectionInfo.getLinkSpeed();
	}

	public WifiConnectionInfo toModel()
	{
		return new WifiConnectionInfo.Builder()
				.setBssid(bssid)
				.setMacAddress(macAddress)
				.setSsid(ssid)
				.setRssi(level)
				.setFrequency(frequency)
				.setLinkSpeed(linkSpeed)
				.build();
	}
}
