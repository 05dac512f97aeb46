package com.nornera.android.location.scan;

import java.util.Set;

/**
 * Outcome of one LocationHistoryFilter step: the new state (1 waiting on noise, 2 in the same
 * environment, 3 changed or invalid), whether the stored state is overwritten, whether the stay
 * was just confirmed, the match attributes, and the timestamp of the noise sample held before the
 * step (null if none).
 */
public class FilterResult
{
	private int state;
	private boolean overwrite;
	private boolean matched;
	private Set<MetadataPair> attributes;
	private Long timestamp;

	public int getState()
	{
		return state;
	}

	public boolean isOverwrite()
	{
		return overwrite;
	}

	public boolean isMatched()
	{
		return matched;
	}

	public Set<MetadataPair> getAttributes()
	{
		return attributes;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	public static class FilterResultBuilder
	{
		private final FilterResult built = new FilterResult();

		public FilterResultBuilder(int state)
		{
			built.state = state;
		}

		public FilterResultBuilder setOverwrite(boolean overwrite)
		{
			built.overwrite = overwrite;
			return this;
		}

		public FilterResultBuilder setMatched(boolean matched)
		{
			built.matched = matched;
			return this;
		}

		public FilterResultBuilder setAttributes(Set<MetadataPair> attributes)
		{
			built.attributes = attributes;
			return this;
		}

		public FilterResultBuilder setTimestamp(Long timestamp)
		{
			built.timestamp = timestamp;
			return this;
		}

		public FilterResult build()
		{
			return built;
		}
	}
}
