package com.nornera.android.location.scan;

import java.util.Set;

/**
 * A place environment with the names of its venues.
 */
public class Environment
{
	private Set<String> values;

	public Environment(Set<String> values)
	{
		this.values = values;
	}

	public Set<String> getValues()
	{
		return values;
	}
}
