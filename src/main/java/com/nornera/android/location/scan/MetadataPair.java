/*
 * Holds an immutable key and value and compares pairs by both, so equal pairs collapse into one
 * entry in the sets that visit metadata and match attributes use.
 */
package com.nornera.android.location.scan;

/**
 * A key and value of a visit's metadata or of a match's attributes.
 */
public class MetadataPair
{
	private final String key;
	private final String value;

	public MetadataPair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MetadataPair that = (MetadataPair) o;
		// Null-safe: two null keys, or two null values, count as equal.
		return (key != null ? key.equals(that.key) : that.key == null)
				&& (value != null ? value.equals(that.value) : that.value == null);
	}

	@Override
	public int hashCode()
	{
		// Matches equals: a null part hashes as 0, so a pair with both parts null hashes to 0.
		return 31 * (key != null ? key.hashCode() : 0) + (value != null ? value.hashCode() : 0);
	}
}
