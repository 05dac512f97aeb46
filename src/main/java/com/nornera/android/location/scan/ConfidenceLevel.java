package com.nornera.android.location.scan;

/**
 * Names an accuracy class of GpsRule: 1 low, 2 medium, 3 high.
 */
public class ConfidenceLevel
{
	private int level;

	public ConfidenceLevel(int level)
	{
		this.level = level;
	}

	public String getLabel()
	{
		switch (level)
		{
			case 1:
				return "low";
			case 2:
				return "medium";
			case 3:
				return "high";
			default:
				return "unknown";
		}
	}
}
