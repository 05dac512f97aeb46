/*
 * Round-trips location payloads between model objects and JSON or maps, checking key names and the
 * values that change on the way. A place visit with one scan of every kind is serialized by
 * PlaceVisit, reparsed with org.json and read back into a PlaceEvent. The Wi-Fi state, location
 * state, profile and birth-info helpers are checked through toJson, toMap and fromJson.
 */
package com.nornera.android.location.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.nornera.android.core.profile.UserProfile;
import com.nornera.android.location.models.SerializableAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payload mappings that the uploads use. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayloadTest
{
	@Test
	public void placeVisitCarriesEveryScanKindAndItsMetadata() throws Exception
	{
		Address geocoded = new Address(Locale.ENGLISH);
		geocoded.setCountryCode("BR");
		geocoded.setLocality("Recife");
		// The fix sets latitude, longitude and altitude but no speed, so the model read back has a
		// null speed.
		GpsScanResult gps = new GpsScanResult.Builder().setAccuracy(12.5f).setTimestamp(1000)
				.setFix(new GpsLocation.Builder().setLatitude(-8.05).setLongitude(-34.9).setAltitude(4.0).build())
				.setAddress(new SerializableAddress(geocoded)).build();
		// The measure list holds a null beside the real access point, and the JSON keeps only one
		// ap_measures entry. The connection's rssi of -41 comes out under the key level.
		WifiScanResult wifi = new WifiScanResult.Builder().setTimestamp(1001).setFiveGhzBandSupported(true)
				.setMeasures(Arrays.asList(new WifiAccessPoint("bb:bb", "home", -40, 5180, true), null))
				.setConnectionInfo(new WifiConnectionInfo.Builder().setBssid("bb:bb").setSsid("home").setRssi(-41).setLinkSpeed(72).build())
				.build();
		// Network type 2 is expected as the string lte in JSON and as 2 again after reading back.
		// The null cell listed beside it does not survive the round trip.
		CellNetworkInfo cell = new CellNetworkInfo();
		cell.setNetworkType(2);
		cell.setCellId(77);
		cell.setMcc(724);
		// The metadata pair with a null value is dropped on reading back. The detection and event
		// timestamps differ, 1990 and 2000, so each is checked against its own key.
		PlaceEvent event = new PlaceEvent.Builder()
				.setGpsScans(Collections.singletonList(gps))
				.setWifiScans(Collections.singletonList(wifi))
				.setMobileNetworkScans(Collections.singletonList(new MobileNetworkScanResult(Arrays.asList(cell, null), 1002)))
				.setBluetoothScans(Collections.singletonList(new BluetoothScanResult(Collections.singletonList(new BluetoothMeasure("cc:cc", -60)), 1003)))
				.setMetadata(new HashSet<>(Arrays.asList(new MetadataPair("source", "test"), new MetadataPair("empty", null))))
				.setEventTimestamp(2000).setDetectionTimestamp(1990).setTimeZone("America/Recife")
				.setEventType("arrival").setVisitId("v-1").build();

		// Going through toString and a fresh JSONObject checks the text form rather than the
		// object in memory.
		JSONObject json = new JSONObject(new PlaceVisit(event).parseToJSON().toString());
		assertEquals("arrival", json.getString("event_type"));
		assertEquals(2000, json.getLong("event_ts"));
		JSONObject gpsJson = json.getJSONArray("gps_scans").getJSONObject(0);
		assertEquals(-8.05, gpsJson.getJSONObject("gps_fix").getDouble("lat"), 1e-9);
		assertEquals("Recife", gpsJson.getJSONObject("address").getString("locality"));
		JSONObject wifiJson = json.getJSONArray("wifi_scans").getJSONObject(0);
		assertEquals(1, wifiJson.getJSONArray("ap_measures").length());
		assertEquals(-41, wifiJson.getJSONObject("connected_info").getInt("level"));
		JSONObject cellJson = json.getJSONArray("mobile_network_scans").getJSONObject(0).getJSONArray("network_info").getJSONObject(0);
		assertEquals("lte", cellJson.getString("network_type"));
		assertEquals("cc:cc", json.getJSONArray("bt_scans").getJSONObject(0).getJSONArray("bt_results").getJSONObject(0).getString("mac_address"));

		// Reading back goes through the PlaceVisit constructor that takes JSON, then toModel.
		PlaceEvent back = new PlaceVisit(json).toModel();
		assertEquals("v-1", back.getVisitId());
		assertEquals(1990, back.getDetectionTimestamp());
		GpsScanResult gpsBack = back.getGpsScans().get(0);
		assertEquals(4.0, gpsBack.getFix().getAltitude(), 1e-9);
		assertNull(gpsBack.getFix().getSpeed());
		assertEquals("BR", gpsBack.getAddress().getCountryCode());
		// The single access point keeps both its ssid and its connected flag.
		WifiAccessPoint apBack = back.getWifiScans().get(0).getMeasures().iterator().next();
		assertEquals("home", apBack.getSsid());
		assertTrue(apBack.isConnected());
		assertEquals(-41, back.getWifiScans().get(0).getConnectionInfo().getRssi());
		assertTrue(back.getWifiScans().get(0).getFiveGhzBandSupported());
		Iterator<CellNetworkInfo> cells = back.getMobileNetworkScans().get(0).getCells().iterator();
		assertEquals(2, cells.next().getNetworkType());
		assertFalse(cells.hasNext());
		assertEquals(-60, back.getBluetoothScans().get(0).getResults().iterator().next().getRssi());
		// The pair without a value does not come back.
		assertEquals(Collections.singleton(new MetadataPair("source", "test")), back.getMetadata());
	}

	@Test
	public void wifiStateKeepsItsEnabledCode() throws Exception
	{
		// Code 0 with background scan on maps to wifi_enabled false and
		// wifi_background_scan_enabled true, and it survives the JSON round trip.
		WifiStateInfo off = new WifiStateInfo(0, true);
		assertEquals(off, WifiStatePayload.fromJson(WifiStatePayload.toJson(off)));
		Map<String, ?> map = WifiStatePayload.toMap(off);
		assertEquals(false, map.get("wifi_enabled"));
		assertEquals(true, map.get("wifi_background_scan_enabled"));

		// Code -1 with background scan off gives an empty map, yet the JSON form still reads back
		// as an equal object.
		WifiStateInfo noHardware = new WifiStateInfo(-1, false);
		assertTrue(WifiStatePayload.toMap(noHardware).isEmpty());
		assertEquals(noHardware, WifiStatePayload.fromJson(WifiStatePayload.toJson(noHardware)));
	}

	@Test
	public void locationStateKeepsTheNetworkProviderApartFromGps() throws Exception
	{
		// GPS on and network off must come out as two separate keys, true and false, in both the
		// JSON and the map.
		LocationStateInfo gpsOnly = new LocationStateInfo(true, false);
		JSONObject json = LocationStatePayload.toJson(gpsOnly);
		assertTrue(json.getBoolean("gps_provider_enabled"));
		assertFalse(json.getBoolean("network_provider_enabled"));
		assertEquals(false, LocationStatePayload.toMap(gpsOnly).get("network_provider_enabled"));
		assertEquals(gpsOnly, LocationStatePayload.fromJson(json));
	}

	@Test
	public void profilePayloadSendsTheSdkCodeAndLeavesOutBlankFields() throws Exception
	{
		// Only the permissions and an empty runtime set are filled in. The SDK name and code are
		// still expected under sdk_version, sdk_code and sdk_code_version, though the profile sets
		// neither.
		LocationProfile profile = new LocationProfile();
		profile.setPermissions(new ArrayList<>(Collections.singletonList("android.permission.ACCESS_FINE_LOCATION")));
		profile.setRuntimePermissions(new HashSet<String>());

		JSONObject json = ProfilePayload.toJson(profile);
		assertEquals("4.1.1", json.getString("sdk_version"));
		assertEquals(40101, json.getInt("sdk_code"));
		assertEquals(40101, json.getInt("sdk_code_version"));
		assertEquals(1, json.getJSONArray("permissions").length());

		// In the map, an unset os_version appears as the string null and mad_id is present.
		// google_aid, the empty runtime_permissions and con are left out.
		Map<String, ?> map = ProfilePayload.toMap(profile);
		assertEquals("null", map.get("os_version"));
		assertTrue(map.containsKey("mad_id"));
		assertFalse(map.containsKey("google_aid"));
		assertFalse(map.containsKey("runtime_permissions"));
		assertFalse(map.containsKey("con"));
		assertEquals(Collections.singletonList("android.permission.ACCESS_FINE_LOCATION"), map.get("permissions"));
	}

	@Test
	public void userBirthInfoCarriesTheDeclaredProfileOrZeroAges() throws Exception
	{
		// The date is built from local calendar fields and is expected back as month/day/year,
		// 05/17/1990.
		UserProfile profile = new UserProfile(new GregorianCalendar(1990, Calendar.MAY, 17).getTime(), UserProfile.Gender.FEMALE, 25, 34);
		JSONObject json = UserBirthInfoPayload.toJson(profile);
		assertEquals("05/17/1990", json.getString("birthdate"));
		assertEquals("female", json.getString("gender"));
		assertEquals(25, json.getInt("min_age"));
		assertEquals(34, json.getInt("max_age"));

		// A null profile still yields JSON, with no birthdate key and a max_age of 0.
		JSONObject none = UserBirthInfoPayload.toJson(null);
		assertFalse(none.has("birthdate"));
		assertEquals(0, none.getInt("max_age"));
	}
}
