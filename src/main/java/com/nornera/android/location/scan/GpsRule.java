/*
 * Treats two GPS scans as the same place when their fixes lie within maxDistance meters of each
 * other. Each match call also sets the rule's weight from the accuracies of both scans, so
 * getWeight reports the confidence of the latest match that got past the null checks.
 */
package com.nornera.android.location.scan;

import java.util.HashSet;
import java.util.Set;

public class GpsRule implements MatchRule<GpsScanResult>
{
	private float maxDistance;
	private int confidence;

	public GpsRule(float maxDistance)
	{
		this.maxDistance = maxDistance;
		// The weight stays 1 until a match call reaches the accuracy step.
		this.confidence = 1;
	}

	@Override
	public int getWeight()
	{
		return confidence;
	}

	@Override
	public MatchResult match(GpsScanResult previous, GpsScanResult latest)
	{
		// A missing scan or fix gives UNKNOWN rather than NO_MATCH and leaves confidence as it
		// was.
		if (previous == null || latest == null)
			return new MatchResult("gps_match", MatchResult.UNKNOWN);

		Set<MetadataPair> debugMeta = new HashSet<MetadataPair>();

		GpsLocation previousFix = previous.getFix();
		GpsLocation latestFix = latest.getFix();

		if (previousFix == null || latestFix == null)
			return new MatchResult("gps_match", MatchResult.UNKNOWN);

		confidence = accuracyLevel(previous.getAccuracy(), latest.getAccuracy());

		float distance = LocationUtils.distanceMeters(previousFix.getLatitude(), previousFix.getLongitude(),
				latestFix.getLatitude(), latestFix.getLongitude());

		debugMeta.add(new MetadataPair("gps_distance", Float.toString(distance)));
		debugMeta.add(new MetadataPair("confidence", new ConfidenceLevel(confidence).getLabel()));
		return new MatchResult("gps_match",
				(distance <= maxDistance) ? MatchResult.MATCH : MatchResult.NO_MATCH, debugMeta);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GpsRule gpsRule = (GpsRule) o;

		// Equality and hash use only maxDistance, so two GpsRule with the same distance collapse
		// into one inside a CompositeMatcher set.
		return Float.compare(gpsRule.maxDistance, maxDistance) == 0;
	}

	@Override
	public int hashCode()
	{
		// -0.0f compares equal to +0.0f here, so both zeros hash to 0, while Float.compare in
		// equals still tells them apart.
		return (maxDistance != +0.0f ? Float.floatToIntBits(maxDistance) : 0);
	}

	/**
	 * The worse accuracy decides the level. For example, 30 and 40 give 3, 30 and 80 give 2, and
	 * 600 with any other value gives 1.
	 */
	private int accuracyLevel(float previousAccuracy, float latestAccuracy)
	{
		if (previousAccuracy >= 500 || latestAccuracy >= 500)
			return 1;
		if (previousAccuracy >= 50 || latestAccuracy >= 50)
			return 2;
		return 3;
	}
}
