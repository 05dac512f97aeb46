/*
 * Groups match rules and triggers that work on one part of a Fingerprint. Subclasses pick that
 * part in match and matchTrigger and hand it to matchRules and matchTriggers. matchRules stores
 * the winning rule's weight in bestScore, and findBestMatch reads it right after each match call,
 * so the two calls must stay paired on the same instance.
 */
package com.nornera.android.location.scan;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class CompositeMatcher<T>
{
	private Set<MatchRule<T>> rules;
	private Set<Trigger<T>> triggers;
	/**
	 * Overwritten by every matchRules call, so it only describes the most recent call.
	 */
	private int bestScore;
	private int weight;

	CompositeMatcher(Collection<MatchRule<T>> rules, Collection<Trigger<T>> triggers, int weight)
	{
		// Hash sets drop rules or triggers that are equal to one another, such as two GpsRule with
		// the same maxDistance. Iteration then follows hash-set order, not input order.
		this.rules = new HashSet<MatchRule<T>>(rules);
		this.triggers = new HashSet<>(triggers);
		this.weight = weight;
	}

	private int getBestScore()
	{
		return bestScore;
	}

	public int getWeight()
	{
		return weight;
	}

	public abstract MatchResult match(Fingerprint previous, Fingerprint latest);

	public void update(Fingerprint snapshot)
	{
		for(Trigger<T> trigger : triggers)
		{
			trigger.update(snapshot);
		}
	}

	public abstract TriggerResult matchTrigger(Fingerprint previous, Fingerprint latest);

	TriggerResult matchTriggers(T previous, T latest)
	{
		TriggerResult triggerEvaluation;
		// The first trigger that fires wins, in hash-set order. If none fires, a zero-valued
		// "unknown" result is returned.
		for(Trigger<T> trigger : triggers)
		{
			triggerEvaluation = trigger.evaluate(previous, latest);
			if(triggerEvaluation.isTriggered())
				return triggerEvaluation;
		}

		return new TriggerResult("unknown", 0);
	}

	MatchResult matchRules(T previous, T latest)
	{
		MatchResult best = new MatchResult("unknown", MatchResult.UNKNOWN);
		bestScore = 0;
		for (MatchRule<T> rule : rules)
		{
			MatchResult current = rule.match(previous, latest);
			if (!current.isNoMatch())
			{
				// getWeight is read after match, which matters for GpsRule, whose weight is set
				// during match. The comparison is strictly greater, so a weight of 0 never wins
				// and among equal weights the first seen keeps its place. For example, matching
				// rules of weight 1 and 3 leave bestScore 3 and that rule's result.
				if(rule.getWeight() > bestScore)
				{
					bestScore = rule.getWeight();
					best = current;
				}
			}
		}
		return best;
	}

	/**
	 * Picks the result of the matcher with the highest rule score over all snapshots,
	 * ties going to the matcher with the higher weight.
	 */
	public static MatchResult findBestMatch(Set<CompositeMatcher> matchers, Collection<Fingerprint> history,
			Fingerprint latest)
	{
		MatchResult best = new MatchResult("unknown", MatchResult.UNKNOWN);
		MatchResult current;
		int weight = -1;
		int score = 0;
		int matcherScore;
		int matcherWeight;
		// A null latest returns the "unknown" result at once. Null entries in history are skipped below.
		if (latest == null)
		{
			return best;
		}

		for (Fingerprint previous : history)
		{
			if (previous != null)
			{
				for (CompositeMatcher matcher : matchers)
				{
					current = matcher.match(previous, latest);
					matcherScore = matcher.getBestScore();
					matcherWeight = matcher.getWeight();
					if (!current.isNoMatch())
					{
						// A result wins on a higher rule score, or on an equal score with a higher
						// matcher weight. For example, matcher A at score 2 and weight 5, then B
						// at score 2 and weight 7, makes B best; a later score of 3 from A
						// replaces it whatever its weight.
						if(matcherScore > score ||
								(matcherScore == score && matcherWeight > weight))
						{
							weight = matcherWeight;
							score = matcherScore;
							best = current;
						}
					}
				}
			}
		}

		return best;
	}
}
