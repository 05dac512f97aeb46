/*
 * Compares a previous value with the latest one and gives a result, plus a weight used to rank the
 * rules.
 */
package com.nornera.android.location.scan;

public interface MatchRule<T>
{
	MatchResult match(T previous, T latest);
	int getWeight();
}
