package com.nornera.android.location.scan;

import java.util.Collection;

public class MobileNetworkMatcher extends CompositeMatcher<MobileNetworkScanResult>
{

	public MobileNetworkMatcher(Collection<MatchRule<MobileNetworkScanResult>> rules, Collection<Trigger<MobileNetworkScanResult>> triggers, int weight)
	{
		super(rules, triggers, weight);
	}

	@Override
	public MatchResult match(Fingerprint g1, Fingerprint g2)
	{
		// Compares only the mobile network scans of the two snapshots. Either scan may be null,
		// and it is passed to the rules as is.
		return matchRules(g1.getMobileNetworkScan(), g2.getMobileNetworkScan());
	}

	@Override
	public TriggerResult matchTrigger(Fingerprint g1, Fingerprint g2)
	{
		return matchTriggers(g1.getMobileNetworkScan(), g2.getMobileNetworkScan());
	}
}
