package com.nornera.android.location.scan;

/**
 * A candidate of LocationCandidateQueue: the latest fingerprint of a place and how often the place
 * was seen.
 */
public class QueueEntry
{
	private Fingerprint fingerprint;
	private int count;

	public QueueEntry(Fingerprint fingerprint, int count)
	{
		this.fingerprint = fingerprint;
		this.count = count;
	}

	public Fingerprint getFingerprint()
	{
		return fingerprint;
	}

	public int getCount()
	{
		return count;
	}
}
