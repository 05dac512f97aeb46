package com.nornera.android.location.scan;

/**
 * An activity-recognition reading: the activity type (0 in a vehicle, 1 on a bicycle, others
 * slower) and its confidence from 0 to 100.
 */
public class DetectedActivity
{
	private int type;
	private int confidence;

	public DetectedActivity(int type, int confidence)
	{
		this.type = type;
		this.confidence = confidence;
	}

	public int getType()
	{
		return type;
	}

	public int getConfidence()
	{
		return confidence;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DetectedActivity that = (DetectedActivity) o;
		return type == that.type && confidence == that.confidence;
	}

	@Override
	public int hashCode()
	{
		return 31 * type + confidence;
	}

	@Override
	public String toString()
	{
		return "DetectedActivity{type=" + type + ", confidence=" + confidence + '}';
	}
}
