package com.nornera.android.location.scan;

import java.util.Collection;

public class GpsScanMatcher extends CompositeMatcher<GpsScanResult>
{

	public GpsScanMatcher(Collection<MatchRule<GpsScanResult>> rules, Collection<Trigger<GpsScanResult>> triggers, int weight)
	{
		super(rules, triggers, weight);
	}

	@Override
	public MatchResult match(Fingerprint g1, Fingerprint g2)
	{
		// Compares only the GPS scans of the two snapshots. Either scan may be null, and it is
		// passed to the rules as is.
		return matchRules(g1.getGpsScan(), g2.getGpsScan());
	}

	@Override
	public TriggerResult matchTrigger(Fingerprint g1, Fingerprint g2)
	{
		return matchTriggers(g1.getGpsScan(), g2.getGpsScan());
	}
}
