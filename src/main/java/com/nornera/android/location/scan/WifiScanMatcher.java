package com.nornera.android.location.scan;

import java.util.Collection;

public class WifiScanMatcher extends CompositeMatcher<WifiScanResult>
{

	public WifiScanMatcher(Collection<MatchRule<WifiScanResult>> rules, Collection<Trigger<WifiScanResult>> triggers, int weight)
	{
		super(rules, triggers, weight);
	}

	@Override
	public MatchResult match(Fingerprint g1, Fingerprint g2)
	{
		// Compares only the Wi-Fi scans of the two snapshots. Either scan may be null, and it is
		// passed to the rules as is.
		return matchRules(g1.getWifiScan(), g2.getWifiScan());
	}

	@Override
	public TriggerResult matchTrigger(Fingerprint g1, Fingerprint g2)
	{
		return matchTriggers(g1.getWifiScan(), g2.getWifiScan());
	}
}
