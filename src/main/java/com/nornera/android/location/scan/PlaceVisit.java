/*
 * Converts a place visit event between the model and a JSON form. The form holds lists of Wi-Fi,
 * GPS, mobile network and Bluetooth scans, a metadata set, and fields for time zone, event type,
 * two timestamps and visit id. Each scan type passes through its own JSON class in both
 * directions, and metadata through MetadataEntry. The JSON constructor runs the default
 * constructor first, so every collection exists before parseFromJSON runs.
 */
package com.nornera.android.location.scan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.JsonModel.JsonField;

/**
 * Place visit event with its scans and metadata.
 */
public class PlaceVisit extends JsonModel
{

	@JsonField(name = "wifi_scans")
	private List<WifiScan> wifiScans;

	@JsonField(name = "gps_scans")
	private List<GpsScan> gpsScans;

	@JsonField(name = "mobile_network_scans")
	private List<MobileNetworkScan> mobileNetworkScans;

	@JsonField(name = "bt_scans")
	private List<BluetoothScan> bluetoothScans;

	@JsonField(name = "metadata")
	private Set<MetadataEntry> metadata;

	@JsonField(name = "time_zone")
	private String timeZone;

	@JsonField(name = "event_type")
	private String eventType;

	@JsonField(name = "event_ts")
	private long eventTimestamp;

	@JsonField(name = "detection_ts")
	private long detectionTimestamp;

	@JsonField(name = "visit_id")
	private String visitId;

	/**
	 * Instantiates a new PlaceVisit.
	 */
	public PlaceVisit()
	{
		// Starting with empty collections keeps the loops in toModel from meeting a null
		// collection when nothing else sets them.
		wifiScans = new ArrayList<WifiScan>();
		gpsScans = new ArrayList<GpsScan>();
		mobileNetworkScans = new ArrayList<MobileNetworkScan>();
		bluetoothScans = new ArrayList<BluetoothScan>();
		metadata = new HashSet<MetadataEntry>();
	}

	/**
	 * Instantiates a new Place event from JSON.
	 *
	 * @param json the json
	 */
	public PlaceVisit(JSONObject json)
	{
		// The default constructor must run before parsing so that the collections are already
		// created.
		this();
		parseFromJSON(json);
	}

	/**
	 * Instantiates a new PlaceVisit.
	 */
	public PlaceVisit(PlaceEvent placeEvent)
	{
		// The converted collections are built locally and assigned to the fields only after every
		// loop has finished.
		List<WifiScan> wfs = new ArrayList<WifiScan>();
		List<GpsScan> gps = new ArrayList<GpsScan>();
		List<MobileNetworkScan> mns = new ArrayList<>();
		List<BluetoothScan> bts = new ArrayList<>();
		Set<MetadataEntry> md = new HashSet<>();

		// WifiScan
		for (WifiScanResult wifiScan : placeEvent.getWifiScans())
		{
			// These loops do not skip null entries, unlike the scan classes, so each scan and
			// metadata pair in the event must be non-null.
			wfs.add(new WifiScan(wifiScan));
		}
		// GPS
		for (GpsScanResult scan : placeEvent.getGpsScans())
			gps.add(new GpsScan(scan));

		// Mobile Networks
		for (MobileNetworkScanResult networkScan : placeEvent.getMobileNetworkScans())

			mns.add(new MobileNetworkScan(networkScan));

		// Bluetooth scans
		for (BluetoothScanResult btScan : placeEvent.getBluetoothScans())
			bts.add(new BluetoothScan(btScan));

		// Metadata
		for (MetadataPair pair : placeEvent.getMetadata())
			md.add(new MetadataEntry(pair));

		wifiScans = wfs;
		gpsScans = gps;
		mobileNetworkScans = mns;
		bluetoothScans = bts;
		metadata = md;
		timeZone = placeEvent.getTimeZone();
		eventType = placeEvent.getEventType();
		eventTimestamp = placeEvent.getEventTimestamp();
		detectionTimestamp = placeEvent.getDetectionTimestamp();
		visitId = placeEvent.getVisitId();
	}

	/**
	 * To model.
	 *
	 * @return the place event
	 */
	public PlaceEvent toModel()
	{
		List<WifiScanResult> wfs = new ArrayList<>();
		List<GpsScanResult> gps = new ArrayList<>();
		List<MobileNetworkScanResult> mns = new ArrayList<>();
		List<BluetoothScanResult> bts = new ArrayList<>();
		Set<MetadataPair> md = new HashSet<>();

		// WifiScan
		for (WifiScan scan : wifiScans)
			wfs.add(scan.toModel());

		// GPS
		for (GpsScan scan : gpsScans)
			gps.add(scan.toModel());

		// Mobile Networks
		for (MobileNetworkScan networkScan : mobileNetworkScans)
			mns.add(networkScan.toModel());

		// Bluetooth scans
		for (BluetoothScan btScan : bluetoothScans)
			bts.add(btScan.toModel());

		// Metadata
		for (MetadataEntry entry : metadata)
		{
			// Entries missing a key or value convert to null and are dropped, so the event's
			// metadata can be smaller than the stored set.
			MetadataPair pair = entry.toModel();
			if(pair != null)
				md.add(pair);
		}

		// Every field the event constructor reads from a PlaceEvent is handed back here, so a
		// round trip through this class carries the same scans, metadata, time zone, event type,
		// both timestamps and visit id.
		return new PlaceEvent.Builder()
				.setWifiScans(wfs)
				.setGpsScans(gps)
				.setMobileNetworkScans(mns)
				.setBluetoothScans(bts)
				.setMetadata(md)
				.setEventTimestamp(eventTimestamp)
				.setDetectionTimestamp(detectionTimestamp)
				.setTimeZone(timeZone)
				.setEventType(eventType)
				.setVisitId(visitId)
				.build();
	}

}
