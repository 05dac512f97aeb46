package com.nornera.android.location.scan;

import java.util.Collections;
import java.util.Set;

/**
 * Verdict of a rule, or of the best matcher, on whether two snapshots were taken at the same place.
 * <ul>
 * <li>0 unknown: the scans to compare are missing, so nothing is known. CompositeMatcher lets it
 * compete, and the history filter reads it as an invalid match.</li>
 * <li>1 match: same place.</li>
 * <li>2 no match: another place. CompositeMatcher drops it, so the result falls back to unknown.</li>
 * <li>3 partial: maybe the same place; the history filter keeps waiting for the next snapshot.</li>
 * </ul>
 */
public class MatchResult
{
	public static final int UNKNOWN = 0;
	public static final int MATCH = 1;
	public static final int NO_MATCH = 2;
	public static final int PARTIAL = 3;

	private String type;
	private int result;
	private Set<MetadataPair> attributes;

	public MatchResult(String type, int result)
	{
		this(type, result, Collections.<MetadataPair>emptySet());
	}

	public MatchResult(String type, int result, Set<MetadataPair> attributes)
	{
		this.type = type;
		this.result = result;
		this.attributes = attributes;
	}

	public String getType()
	{
		return type;
	}

	public int getResult()
	{
		return result;
	}

	public Set<MetadataPair> getAttributes()
	{
		return attributes;
	}

	public boolean isMatch()
	{
		return result == MATCH;
	}

	public boolean isNoMatch()
	{
		return result == NO_MATCH;
	}

	public boolean isPartial()
	{
		return result == PARTIAL;
	}

	public static String describeResult(int result)
	{
		switch (result)
		{
			case MATCH:
				return "match";
			case NO_MATCH:
				return "no_match";
			case PARTIAL:
				return "partial";
			default:
				return "unknown";
		}
	}
}
