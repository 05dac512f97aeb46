/*
 * Pairs the cells seen in one mobile network scan with that scan's timestamp, keeping the given
 * collection by reference.
 */
package com.nornera.android.location.scan;

import java.util.Collection;

/**
 * One mobile network scan: the cells seen.
 */
public class MobileNetworkScanResult
{
	private Collection<CellNetworkInfo> cells;
	private long timestamp;

	public MobileNetworkScanResult(Collection<CellNetworkInfo> cells, long timestamp)
	{
		this.cells = cells;
		this.timestamp = timestamp;
	}

	public Collection<CellNetworkInfo> getCells()
	{
		return cells;
	}

	public long getTimestamp()
	{
		return timestamp;
	}
}
