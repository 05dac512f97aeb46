/*
 * Applies CompositeMatcher's rules and triggers to the Wi-Fi scans of two fingerprints, so the
 * rule weights and this matcher's weight feed into findBestMatch's ranking.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

public class WifiScanMatcher extends CompositeMatcher<WifiScanResult>
{

	public WifiScanMatcher(Collection<MatchRule<WifiScanResult>> rules, Collection<Trigger<WifiScanResult>> triggers, int weight)
	{
		super(rules, triggers, weight);
	}

	@Override
	public MatchResult match(Fingerprint previous, Fingerprint latest)
	{
		// Both fingerprints must be non-null. Their Wi-Fi scans may be null and are passed on as
		// they are.
		return matchRules(previous.getWifiScan(), latest.getWifiScan());
	}

	@Override
	public TriggerResult matchTrigger(Fingerprint previous, Fingerprint latest)
	{
		return matchTriggers(previous.getWifiScan(), latest.getWifiScan());
	}
}
