/*
 * Applies CompositeMatcher's shared rule and trigger logic to the GPS scan of each Fingerprint.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

public class GpsScanMatcher extends CompositeMatcher<GpsScanResult>
{

	public GpsScanMatcher(Collection<MatchRule<GpsScanResult>> rules, Collection<Trigger<GpsScanResult>> triggers, int weight)
	{
		super(rules, triggers, weight);
	}

	@Override
	public MatchResult match(Fingerprint previous, Fingerprint latest)
	{
		// Both fingerprints must be non-null, because getGpsScan is called on each. A null scan
		// inside one is passed on to the rules.
		return matchRules(previous.getGpsScan(), latest.getGpsScan());
	}

	@Override
	public TriggerResult matchTrigger(Fingerprint previous, Fingerprint latest)
	{
		return matchTriggers(previous.getGpsScan(), latest.getGpsScan());
	}
}
