/*
 * Tests how visit detection compares location fingerprints: GpsRule's distance verdict and weight,
 * CompositeMatcher.findBestMatch over matchers and past fingerprints, and WifiTrigger inside a
 * WifiScanMatcher. The static helpers build GPS-only and Wi-Fi-only fingerprints, a one-matcher
 * GPS set and a metadata lookup. VisitFilterTest imports gps, gpsMatchers and attribute, so
 * changing their signatures breaks both classes.
 */
package com.nornera.android.location.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Visit detection's engine: the GPS rule, the best match across matchers and past snapshots, the Wi-Fi trigger. */
@RunWith(RobolectricTestRunner.class)
public class VisitMatchingTest
{
	/** A GPS-only fingerprint; 0.001 degree of latitude is about 111 m. */
	static Fingerprint gps(double latitude, float accuracy, long timestamp)
	{
		// Longitude is fixed, so distances in these tests come from latitude differences alone.
		GpsLocation fix = new GpsLocation.Builder().setLatitude(latitude).setLongitude(-34.9).build();
		GpsScanResult scan = new GpsScanResult.Builder().setFix(fix).setAccuracy(accuracy).setTimestamp(timestamp).build();
		// The timestamp fills both time fields, while the Wi-Fi scan and the third slot stay null.
		return new Fingerprint(null, scan, null, timestamp, timestamp);
	}

	static Set<CompositeMatcher> gpsMatchers(float maxDistance)
	{
		// The final 1 is the matcher weight, and the set holds only a GpsRule with no triggers.
		return Collections.<CompositeMatcher>singleton(new GpsScanMatcher(
				Collections.<MatchRule<GpsScanResult>>singleton(new GpsRule(maxDistance)),
				Collections.<Trigger<GpsScanResult>>emptySet(), 1));
	}

	static String attribute(Set<MetadataPair> attributes, String key)
	{
		// Returns the value of the first pair whose key equals the given one, or null if none
		// does.
		for (MetadataPair pair : attributes)
			if (pair.getKey().equals(key))
				return pair.getValue();
		return null;
	}

	@Test
	public void gpsRuleGivesDistanceVerdictAndAccuracyClass()
	{
		GpsRule rule = new GpsRule(200);
		GpsScanResult here = gps(-8.0, 30, 0).getGpsScan();

		// 0.001 degree apart is about 111 m, within 200, so it matches. With accuracies 30 and 40
		// the rule then reports weight 3 and confidence high.
		MatchResult near = rule.match(here, gps(-8.001, 40, 0).getGpsScan());
		assertTrue(near.isMatch());
		assertEquals(3, rule.getWeight());
		assertEquals("high", attribute(near.getAttributes(), "confidence"));
		assertEquals(111, Float.parseFloat(attribute(near.getAttributes(), "gps_distance")), 2);

		// At about 333 m the fixes do not match, and accuracy 120 drops the weight to 2. Accuracy
		// 500 drops it to 1, so getWeight follows the last match call.
		MatchResult far = rule.match(here, gps(-8.003, 120, 0).getGpsScan());
		assertTrue(far.isNoMatch());
		assertEquals(2, rule.getWeight());

		rule.match(here, gps(-8.0, 500, 0).getGpsScan());
		assertEquals(1, rule.getWeight());

		// A scan without a fix gives result 0, which describeResult names unknown.
		MatchResult noFix = rule.match(here, new GpsScanResult.Builder().setAccuracy(10).build());
		assertEquals(0, noFix.getResult());
		assertEquals("unknown", MatchResult.describeResult(noFix.getResult()));
	}

	@Test
	public void bestMatchDropsNoMatchAndFallsBackToUnknown()
	{
		// About 1.1 km away is a no-match, but findBestMatch drops it and returns an unknown
		// result that is neither match nor no-match. A null current fingerprint also gives
		// unknown.
		MatchResult far = CompositeMatcher.findBestMatch(gpsMatchers(200),
				Collections.singleton(gps(-8.0, 30, 0)), gps(-8.01, 30, 0));
		assertFalse(far.isMatch());
		assertFalse(far.isNoMatch());
		assertEquals("unknown", far.getType());
		assertEquals("unknown", MatchResult.describeResult(far.getResult()));

		MatchResult none = CompositeMatcher.findBestMatch(gpsMatchers(200),
				Collections.singleton(gps(-8.0, 30, 0)), null);
		assertEquals("unknown", none.getType());
	}

	@Test
	public void bestMatchTakesHighestRuleScoreOverSnapshotsThenMatcherWeight()
	{
		// The past snapshot with both accuracies under 50 m scores 3 and beats the one that scores 1.
		MatchResult best = CompositeMatcher.findBestMatch(gpsMatchers(200),
				Arrays.asList(gps(-8.0, 600, 0), null, gps(-8.0005, 20, 0)), gps(-8.0, 10, 0));
		// The null entry in the past list is passed over without failing the search.
		assertTrue(best.isMatch());
		assertEquals("high", attribute(best.getAttributes(), "confidence"));

		// Rule score first: a Wi-Fi rule of weight 2 loses to the GPS rule's 3 despite its matcher's
		// higher weight; at equal scores the matcher of higher weight wins.
		assertEquals("gps_match", bestOfGpsAndWifi(2).getType());
		assertEquals("wifi_match", bestOfGpsAndWifi(3).getType());
	}

	static MatchResult bestOfGpsAndWifi(final int wifiRuleWeight)
	{
		// This rule returns result 1, a match, for any scans, so only its weight differs between
		// the two calls.
		MatchRule<WifiScanResult> sameWifi = new MatchRule<WifiScanResult>()
		{
			public MatchResult match(WifiScanResult g1, WifiScanResult g2)
			{
				return new MatchResult("wifi_match", 1);
			}

			public int getWeight()
			{
				return wifiRuleWeight;
			}
		};
		Set<CompositeMatcher> matchers = new HashSet<>(gpsMatchers(200));
		matchers.add(new WifiScanMatcher(Collections.singleton(sameWifi), Collections.<Trigger<WifiScanResult>>emptySet(), 2));
		// The same Wi-Fi and GPS fingerprint serves as past and current, so both matchers compare
		// it with itself.
		Fingerprint here = new Fingerprint(wifi().getWifiScan(), gps(-8.0, 20, 0).getGpsScan(), null, 0, 0);
		return CompositeMatcher.findBestMatch(matchers, Collections.singleton(here), here);
	}

	static Fingerprint wifi(WifiAccessPoint... aps)
	{
		// With no arguments the scan gets an empty measure list, and otherwise the given order is
		// kept.
		WifiScanResult scan = new WifiScanResult.Builder().setMeasures(Arrays.asList(aps)).build();
		return new Fingerprint(scan, null, null, 0, 0);
	}

	@Test
	public void wifiTriggerFiresOnNewConnectionWithChangedStrongestAccessPoint()
	{
		// The matcher has no rules, only the trigger, which compares the two fingerprints passed
		// to matchTrigger.
		WifiScanMatcher matcher = new WifiScanMatcher(Collections.<MatchRule<WifiScanResult>>emptySet(),
				Collections.<Trigger<WifiScanResult>>singleton(new WifiTrigger()), 1);
		WifiAccessPoint street = new WifiAccessPoint("aa:aa", "street", -70, 2412, false);
		WifiAccessPoint home = new WifiAccessPoint("bb:bb", "home", -40, 2437, true);
		Fingerprint before = wifi(street);
		// Arrived adds a stronger entry and the connected home access point to the street one.
		Fingerprint arrived = wifi(new WifiAccessPoint("", "hidden", -30, 2412, false), home, street);

		// Nothing recorded by update yet: the trigger cannot fire.
		assertFalse(matcher.matchTrigger(before, arrived).isTriggered());
		// After update records before, going from no connection to a connection with a new
		// strongest access point fires.
		matcher.update(before);
		assertTrue(matcher.matchTrigger(before, arrived).isTriggered());
		// Already connected before, or the same strongest access point: no trigger.
		assertFalse(matcher.matchTrigger(arrived, arrived).isTriggered());
		assertFalse(matcher.matchTrigger(before, wifi(street, home)).isTriggered());
	}
}
