package com.nornera.android.location.scan;

import android.os.SystemClock;

/**
 * The data-collection status ("opt_in", "location_disabled", "local_opt_out", "remote_opt_out")
 * and the SystemClock.elapsedRealtime at which it was found.
 */
public class DataCollectionEvent
{
	private String status;
	private long elapsedTime;

	public DataCollectionEvent(String status)
	{
		this(status, SystemClock.elapsedRealtime());
	}

	public DataCollectionEvent(String status, long elapsedTime)
	{
		this.status = status;
		this.elapsedTime = elapsedTime;
	}

	public String getStatus()
	{
		return status;
	}

	public long getElapsedTime()
	{
		return elapsedTime;
	}
}
