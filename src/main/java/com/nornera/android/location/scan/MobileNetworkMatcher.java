/*
 * Applies CompositeMatcher's rules and triggers to the mobile network scans of two fingerprints.
 * findBestMatch ranks its results against the other matchers, first by rule score and then by the
 * weight passed in here.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

public class MobileNetworkMatcher extends CompositeMatcher<MobileNetworkScanResult>
{

	public MobileNetworkMatcher(Collection<MatchRule<MobileNetworkScanResult>> rules, Collection<Trigger<MobileNetworkScanResult>> triggers, int weight)
	{
		super(rules, triggers, weight);
	}

	@Override
	public MatchResult match(Fingerprint previous, Fingerprint latest)
	{
		return matchRules(previous.getMobileNetworkScan(), latest.getMobileNetworkScan());
	}

	@Override
	public TriggerResult matchTrigger(Fingerprint previous, Fingerprint latest)
	{
		return matchTriggers(previous.getMobileNetworkScan(), latest.getMobileNetworkScan());
	}
}
