package com.nornera.android.location.scan;

import static com.nornera.android.location.scan.VisitMatchingTest.gps;
import static com.nornera.android.location.scan.VisitMatchingTest.gpsMatchers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Visit detection's engine: the history filter's states and stored history, and the candidate queue's counts. */
@RunWith(RobolectricTestRunner.class)
public class VisitFilterTest
{
	static final long MINUTE = 60000;
	final Context context = RuntimeEnvironment.getApplication();

	LocationHistoryFilter filter(FingerprintConfig config)
	{
		return filter(config, gpsMatchers(200));
	}

	LocationHistoryFilter filter(FingerprintConfig config, Set<CompositeMatcher> matchers)
	{
		return new LocationHistoryFilter.LocationHistoryFilterBuilder().setContext(context)
				.setDataSource(new VisitStateStore(context)).setMatchers(matchers).setConfig(config).build();
	}

	static String attribute(FilterResult result, String key)
	{
		return VisitMatchingTest.attribute(result.getAttributes(), key);
	}

	@Test
	public void historyFilterConfirmsAStayOnceItLastsTheRelevantTime()
	{
		LocationHistoryFilter filter = filter(new FingerprintConfig());

		FilterResult first = filter.evaluate(gps(-8.0, 20, 0), 1);
		assertEquals(1, first.getState());
		assertNull(first.getTimestamp());

		// The noise sample matches: history starts, but one minute is not yet a stay.
		FilterResult second = filter.evaluate(gps(-8.0002, 20, MINUTE), 1);
		assertEquals(1, second.getState());
		assertFalse(second.isMatched());
		assertEquals("match", attribute(second, "noise_match_result"));
		assertEquals(Long.valueOf(0), second.getTimestamp());

		FilterResult confirmed = filter.evaluate(gps(-8.0001, 20, 4 * MINUTE), 1);
		assertEquals(2, confirmed.getState());
		assertTrue(confirmed.isMatched());
		assertFalse(confirmed.isOverwrite());
		assertEquals("match", attribute(confirmed, "environment_match_result"));
		assertEquals("high", attribute(confirmed, "confidence"));

		FilterResult staying = filter.evaluate(gps(-8.0, 20, 5 * MINUTE), 2);
		assertEquals(2, staying.getState());
		assertFalse(staying.isMatched());

		// A filter built later on the stored state goes on from the same history.
		assertEquals(2, filter(new FingerprintConfig()).evaluate(gps(-8.0, 20, 6 * MINUTE), 2).getState());
	}

	@Test
	public void historyFilterTellsAnotherPlaceAndSettlesThere()
	{
		LocationHistoryFilter filter = filter(new FingerprintConfig());
		filter.evaluate(gps(-8.0, 20, 0), 1);
		filter.evaluate(gps(-8.0, 20, MINUTE), 1);

		// A far fix is no match, which falls back to unknown: another place.
		FilterResult moved = filter.evaluate(gps(-8.05, 20, 2 * MINUTE), 2);
		assertEquals(3, moved.getState());
		assertEquals("unknown", attribute(moved, "environment_match_result"));

		// Soon after at the new place the noise sample matches, but the stay is not yet long enough;
		// state 4 reads as 3.
		FilterResult arriving = filter.evaluate(gps(-8.05, 20, 3 * MINUTE), 3);
		assertEquals(3, arriving.getState());
		assertEquals(Long.valueOf(2 * MINUTE), arriving.getTimestamp());
		assertEquals(3, filter.evaluate(gps(-8.05, 20, 4 * MINUTE), 4).getState());

		FilterResult settled = filter.evaluate(gps(-8.05, 20, 6 * MINUTE), 3);
		assertEquals(2, settled.getState());
		assertTrue(settled.isMatched());
		assertTrue(settled.isOverwrite());
	}

	@Test
	public void historyFilterWaitsOnAPartialNoiseMatch()
	{
		MatchRule<GpsScanResult> maybe = new MatchRule<GpsScanResult>()
		{
			public MatchResult match(GpsScanResult g1, GpsScanResult g2)
			{
				return new MatchResult("maybe", MatchResult.PARTIAL);
			}

			public int getWeight()
			{
				return 1;
			}
		};
		Set<CompositeMatcher> matchers = Collections.<CompositeMatcher>singleton(new GpsScanMatcher(
				Collections.singleton(maybe), Collections.<Trigger<GpsScanResult>>emptySet(), 1));
		LocationHistoryFilter filter = filter(new FingerprintConfig(), matchers);
		filter.replaceHistory(2, Collections.singleton(gps(-8.0, 20, 0)));
		// A partial history match without a noise sample: changed.
		assertEquals(3, filter.evaluate(gps(-8.0, 20, MINUTE), 2).getState());

		// A partial noise match clears the history and waits in state 1.
		FilterResult cleared = filter.evaluate(gps(-8.0, 20, 2 * MINUTE), 2);
		assertEquals(1, cleared.getState());
		assertTrue(cleared.isOverwrite());
		assertTrue(new VisitStateStore(context).getEnvironmentFingerprints().isEmpty());
		FilterResult waiting = filter.evaluate(gps(-8.0, 20, 3 * MINUTE), 1);
		assertEquals(1, waiting.getState());
		assertEquals("partial", attribute(waiting, "noise_match_result"));

		// A filter of a later run drops the stored noise sample and gives its time.
		assertEquals(Long.valueOf(3 * MINUTE), filter(new FingerprintConfig(), matchers).replaceHistory(0, null));
		assertNull(new VisitStateStore(context).getNoisyFingerprint());
	}

	@Test
	public void historyKeepsItsFirstEntryWhenTrimmedToTheBufferLimit()
	{
		FingerprintConfig config = new FingerprintConfig.Builder().setFingerprintsBufferSizeLimit(4).build();
		LocationHistoryFilter filter = filter(config);
		filter.evaluate(gps(-8.0, 20, 0), 1);
		for (int minute = 1; minute <= 5; minute++)
			filter.evaluate(gps(-8.0, 20, minute * MINUTE), 2);

		List<Long> stored = new ArrayList<>();
		for (Fingerprint fingerprint : new VisitStateStore(context).getEnvironmentFingerprints())
			stored.add(fingerprint.getTimestamp() / MINUTE);
		assertEquals(java.util.Arrays.asList(0L, 3L, 4L, 5L), stored);
		assertNull(new VisitStateStore(context).getNoisyFingerprint());
	}

	LocationCandidateQueue queue(FingerprintConfig config)
	{
		return new LocationCandidateQueue.LocationCandidateQueueBuilder().setContext(context)
				.setDataSource(new VisitStateStore(context)).setMatchers(gpsMatchers(200)).setConfig(config).build();
	}

	static Fingerprint seen(double latitude, long elapsedRealtime)
	{
		Fingerprint fix = gps(latitude, 20, 0);
		return new Fingerprint(null, fix.getGpsScan(), null, 0, elapsedRealtime);
	}

	@Test
	public void candidateQueuePassesAPlaceSeenMoreThanTheThreshold()
	{
		FingerprintConfig config = new FingerprintConfig.Builder().setCacheEnabled(true).setCacheSize(2).build();
		LocationCandidateQueue queue = queue(config);
		queue.offer(seen(-8.0, 1));
		queue.offer(seen(-8.0001, 2));
		assertFalse(queue.registerAndCheck(seen(-8.0, 3)));
		queue.offer(seen(-8.0, 4));
		assertTrue(queue.registerAndCheck(seen(-8.0, 5)));
		assertFalse(queue.registerAndCheck(seen(-8.05, 6)));

		// The counts are stored: a new queue goes on from them.
		LocationCandidateQueue reloaded = queue(config);
		assertTrue(reloaded.registerAndCheck(seen(-8.0, 7)));

		// Two other places fill the capacity of 2 and evict the oldest entry with its count.
		reloaded.offer(seen(-8.05, 8));
		reloaded.offer(seen(-8.1, 9));
		assertFalse(reloaded.registerAndCheck(seen(-8.0, 10)));

		// With the cache disabled nothing is counted.
		LocationCandidateQueue disabled = queue(new FingerprintConfig());
		for (int i = 0; i < 4; i++)
			disabled.offer(seen(-8.1, 11 + i));
		assertFalse(disabled.registerAndCheck(seen(-8.1, 20)));
	}
}
