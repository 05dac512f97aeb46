package com.nornera.android.location.scan;

/**
 * Time test of the history filter on two fingerprints of one environment.
 */
public class FingerprintMatcher
{
	/**
	 * True when both exist and the later one was taken at least window milliseconds after the
	 * first, that is the stay lasted long enough to count as a visit.
	 */
	public static boolean isSame(Fingerprint first, Fingerprint last, long window)
	{
		return first != null && last != null && last.getTimestamp() - first.getTimestamp() >= window;
	}
}
