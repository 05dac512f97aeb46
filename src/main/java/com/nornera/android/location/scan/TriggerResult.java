package com.nornera.android.location.scan;

/**
 * Outcome of a trigger: its type and value, where value 0 means it did not fire.
 */
public class TriggerResult
{
	private String type;
	private int value;

	public TriggerResult(String type, int value)
	{
		this.type = type;
		this.value = value;
	}

	public boolean isTriggered()
	{
		return value != 0;
	}
}
