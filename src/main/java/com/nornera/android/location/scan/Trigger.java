package com.nornera.android.location.scan;

/**
 * Tells from two consecutive scans of type T whether something changed, such as the user arriving.
 */
public interface Trigger<T>
{
	TriggerResult evaluate(T previous, T current);

	/**
	 * Records what the trigger needs from a snapshot before the next evaluate.
	 */
	void update(Fingerprint snapshot);
}
