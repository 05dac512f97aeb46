package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.location.scan.FilterResult.FilterResultBuilder;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements a simple Finite State Machine that processes the incoming {@link Fingerprint}s and analyses the current
 * scanning session.
 * <p>
 * The filter keeps a limited sized current history of the latest Fingerprints it's seen
 * plus a special Fingerprint (most recent one) for working as a "noise filter".
 * <p>
 * When a new Fingerprint arrives, it's compared to the current history using the configured matchers.
 * If matched, it results the evaluation as "same environment" and adds the input Fingerprint to the history.
 * If not, it inspects the noise sample Fingerprint and if not a match,
 * will update it and keep waiting for new Fingerprints.
 * If the noise sample matches, the noise sample and the input Fingerprint are recorded on the history.
 */
public class LocationHistoryFilter
{

  private static final String TAG = Logger.createTag(LocationHistoryFilter.class);
  private FingerprintConfig config;
  private VisitStateStore dataSource;
  private Set<CompositeMatcher> matchers;
  /**
   * history and lastSample are package-private and are also written by replaceHistory and
   * loadHistory; saveState persists them after each evaluation.
   */
  Deque<Fingerprint> history;
  Fingerprint lastSample;
  private boolean initialized;
  
  /**
   * Nothing is read from storage here; state loads lazily on the first evaluate or replaceHistory.
   */
  private LocationHistoryFilter(LocationHistoryFilterBuilder builder)
  {
    AppContext.init(builder.context);
    dataSource = builder.dataSource;
    matchers = builder.matchers;
    config = builder.config;
    history = new ArrayDeque<Fingerprint>();
    lastSample = null;
    initialized = false;
  }
  
  /**
   * Loads any persisted state from previous runs, repopulating the persistent variables.
   * <p>
   * This will be triggered lazily if needed.
   */
  public void loadHistory()
  {
    // Only replaces the in-memory state; nothing is written back here.
    history = new ArrayDeque<Fingerprint>(dataSource.getEnvironmentFingerprints());
    lastSample = dataSource.getNoisyFingerprint();
    initialized = true;
  }

  /**
   * Replaces or clears the current history and discards the noise sample.
   * <p>
   * Allows for clearing or replacing the history with outside data. 
   * On scenarios where one may want to signal to the filter that something definitely changed somewhere, 
   * this method can be called to trigger a history wipe. On other situations, where one may want to have a 
   * mock data input for testing purposes, this method can be useful as well.
   * <p>Caution should be observed on when to use it and there are no safety checks against possible malformed input.
   * @param mode 2 replaces the history with the given collection, any other value clears it.
   * @param collection A collection of Fingerprints. It will be made a copy for usage. This parameter is ignored if mode is not 2.
   * 
   * @return The timestamp of the discarded noisy sample or null if it didn't exist.
   */
  public Long replaceHistory(int mode, Collection<Fingerprint> collection)
  {
    if (!initialized)
    {
      loadHistory();
    }
    // The timestamp is taken before the noise sample is discarded below.
    Long noiseSampleTimestamp = null;
    if (lastSample != null)
    {
      noiseSampleTimestamp = lastSample.getTimestamp();
    }
    // Mode 2 copies the given collection; any other mode clears the history while keeping the same
    // deque.
    if (mode == 2)
    {
      history = new ArrayDeque<Fingerprint>(collection);
    } else
    {
      history.clear();
    }
    lastSample = null;
    // Persisted at once so storage matches the replaced state.
    saveState();
    return noiseSampleTimestamp;
  }
  
  /**
   * Tries the history first and the noise sample second, moves between the numeric states, and
   * always persists. The result timestamp is that of the noise sample held before this call, or
   * null if there was none.
   */
  public FilterResult evaluate(Fingerprint currentFingerprint, int currentState)
  {
    if (!initialized)
    {
      loadHistory();
    }
    FilterResultBuilder builder;
    Set<MetadataPair> attributes = new HashSet<MetadataPair>();
    // Captured up front because the branches below may replace or clear lastSample.
    Long noiseSampleTimestamp = null;
    if (lastSample != null)
    {
      noiseSampleTimestamp = lastSample.getTimestamp();
    }
    // With an empty history there is nothing to match against but the noise sample; a partial
    // match yields state 1, a failed one yields state 3.
    if (history.isEmpty())
    {
      if (lastSample != null)
      {
        /*
         * History empty, noise not empty
         */
        MatchResult match = CompositeMatcher.findBestMatch(matchers, Collections.singleton(lastSample), currentFingerprint);
        // With an empty history only noise_ attributes are recorded; environment_ attributes
        // appear only when history is not empty.
        addNoiseMatch(attributes, match);
        attributes.addAll(match.getAttributes());
        if (match.isMatch())
        {
          /*
           * New match
           */
          builder = onNoiseMatchWithEmptyHistory(currentFingerprint, currentState);
        } else if (match.isPartial())
        {
          /*
           * No noise match
           * But there is a probability it may just change on the next iteration
           */
          builder = keepCurrent(currentFingerprint, 1);
        } else
        {
          /*
           * Invalid noise match
           */
          builder = keepCurrent(currentFingerprint, 3);
        }
      } else
      {
        /*
         * No history and no noise sample, keep the current one as noise.
         */
        builder = keepCurrent(currentFingerprint, 1);
      }
    } else
    {
      MatchResult match = CompositeMatcher.findBestMatch(matchers, history, currentFingerprint);
      addEnvironmentMatch(attributes, match);
      if (match.isMatch())
      {
        /*
         * A new match on the history
         * The current Fingerprint becomes the latest on the history
         */
        builder = onAdjacentMatch(currentFingerprint, currentState);
        attributes.addAll(match.getAttributes());
      } else if (lastSample != null)
      {
        /*
         * In case no matches on the latest state, we try to match to the noise cache
         */
        final MatchResult cacheMatch = CompositeMatcher.findBestMatch(matchers, Collections.singleton(lastSample), currentFingerprint);
        addNoiseMatch(attributes, cacheMatch);
        attributes.addAll(cacheMatch.getAttributes());
        if (cacheMatch.isMatch())
        {
          /*
           * Matched with the last cache
           */
          builder = onLastMatchFound(currentFingerprint,currentState);
        } else if (cacheMatch.isPartial())
        {
          /*
           * No noise match
           * However, there is a large probability it may just change in a subsequent pass, to keep waiting
           */
          builder = onPartialNoiseMatch(currentFingerprint, currentState);
        } else
        {
          /*
           * Invalid noise match
           */
          builder = keepCurrent(currentFingerprint, 3);
        }
      } else
      {
        attributes.addAll(match.getAttributes());
        if (match.isPartial())
        {
          /*
           * No history match, no noise match, but there is a probability of flakiness
           */
          builder = keepCurrent(currentFingerprint, currentState != 1 ? 3 : 1);
        } else
        {
          /*
           * Invalid match
           */
          builder = keepCurrent(currentFingerprint, 3);
        }
      }
    }
    // Saved after every evaluation, including when only the noise sample changed.
    saveState();
    return builder.setAttributes(attributes).setTimestamp(noiseSampleTimestamp).build();
  }

  /**
   * There was a match between the current sample and the history.
   * Append the current one to the history and discard the noise sample
   */
  private FilterResultBuilder onAdjacentMatch(Fingerprint currentFingerprint, int currentState)
  {
    // After appending, the history is never empty, so getFirst below always has an element.
    addToHistory(currentFingerprint);
    lastSample = null;
    if (currentState == 2)
    {
      return new FilterResultBuilder(2);
    } else
    {
      // Compares against the first entry, which addToHistory keeps even when it trims, so the
      // newest sample is checked against where the history began.
      if (FingerprintMatcher.isSame(history.getFirst(), currentFingerprint, config.getRelevantTime()))
      {
        return new FilterResultBuilder(2).setOverwrite(currentState != 1).setMatched(true);
      } else
      {
        return toResult(currentState);
      }
    }
  }

  /**
   * There was a match between the current sample and the noise sample. If both are the same, the history is
   * rebuilt with the noise sample and the current sample.
   */
  private FilterResultBuilder onLastMatchFound(Fingerprint currentFingerprint, int currentState)
  {
    // If noise and current are the same, the history is rebuilt from both. Otherwise, in any state
    // but 1, history and noise are left untouched; in state 1 the history is rebuilt anyway.
    if (FingerprintMatcher.isSame(lastSample, currentFingerprint, config.getRelevantTime()))
    {
      moveCurrentToHistory(currentFingerprint);
      return new FilterResultBuilder(2).setOverwrite(currentState != 1).setMatched(true);
    } else if (currentState != 1)
    {
      /*
       * New match, maintain current noise cache
       */
      return toResult(currentState);
    } else
    {
      moveCurrentToHistory(currentFingerprint);
      return toResult(currentState);
    }
  }

  /**
   * The noise sample only partially matched. Clears the history and keeps the current sample as noise.
   */
  private FilterResultBuilder onPartialNoiseMatch(Fingerprint currentFingerprint, int currentState)
  {
    // The noise sample is replaced by the current fingerprint, and the cleared history means the
    // next evaluate starts from the empty-history branch.
    history.clear(); //Clear the history since, after there's a new wave to be determined and the input has no significant relation to previous history
    /*
     * This is flaky, do nothing
     */
    this.lastSample = currentFingerprint;
    return new FilterResultBuilder(1).setOverwrite(currentState != 1);
  }

  /**
   * The history was empty and the noise sample matched. The noise sample and the current one become the history.
   */
  private FilterResultBuilder onNoiseMatchWithEmptyHistory(Fingerprint currentFingerprint, int currentState)
  {
    // Leaves the history as [old noise sample, current], so getFirst below is the old noise
    // sample.
    moveCurrentToHistory(currentFingerprint);
    if (FingerprintMatcher.isSame(history.getFirst(), currentFingerprint, config.getRelevantTime()))
    {
      /*
       * Initial history match
       */
      return new FilterResultBuilder(2).setMatched(true);
    } else
    {
      /*
       * It was a partial match
       */
      return toResult(currentState);
    }
  }

  /**
   * Nothing to change, but store the current sample.
   */
  private FilterResultBuilder keepCurrent(Fingerprint currentFingerprint, int state)
  {
    // Only the noise sample changes; the history is left as it was.
    this.lastSample = currentFingerprint;
    return new FilterResultBuilder(state);
  }

  /**
   * Clears the history and adds the noise sample and the current sample to it.
   * Then sets the noise sample to null.
   */
  private void moveCurrentToHistory(Fingerprint currentFingerprint)
  {
    history.clear();
    // Callers reach this only while a noise sample exists, so the history always ends up with
    // exactly two entries.
    addToHistory(lastSample);
    addToHistory(currentFingerprint);
    lastSample = null;
  }

  private FilterResultBuilder toResult(int currentState)
  {
    // State 4 becomes 3; every other state passes through unchanged.
    return new FilterResultBuilder(currentState == 4 ? 3 : currentState);
  }
  
  int getMaxHistorySize()
  {
    // Defaults to 10 when no config is set.
    return config != null ? config.getFingerprintsBufferSizeLimit() : 10;
  }
  
  /**
   * Adds a new element to the end of the history queue. When the history is full, the first element is kept and
   * the oldest of the others are dropped to make room.
   */
  private void addToHistory(Fingerprint fingerprint)
  {
    // When full, the first entry is kept and the oldest of the rest are dropped. Example, max 10
    // with history [A..J]: A is set aside, B is dropped, A goes back in front and the new entry is
    // appended, giving 10. A history loaded over the limit, e.g. 15, is trimmed the same way down
    // to 10.
    if (history.size() >= getMaxHistorySize())
    {
      final Fingerprint first = history.pollFirst();
      final int maxSize = getMaxHistorySize();
      while (history.size() + 1 >= maxSize)
      {
        history.pollFirst();
      }
      history.addFirst(first);
    }
    history.addLast(fingerprint);
  }

  private void addEnvironmentMatch(Set<MetadataPair> attrs, MatchResult match)
  {
    // The environment_ and noise_ prefixes tell which comparison produced each attribute.
    attrs.add(new MetadataPair("environment_match_type", match.getType()));
    attrs.add(new MetadataPair("environment_match_result", MatchResult.describeResult(match.getResult())));
  }

  private void addNoiseMatch(Set<MetadataPair> attrs, MatchResult match)
  {
    attrs.add(new MetadataPair("noise_match_type", match.getType()));
    attrs.add(new MetadataPair("noise_match_result", MatchResult.describeResult(match.getResult())));
  }

  private void saveState()
  {
    // Both values are written every time; a null noise sample is stored as null.
    dataSource.setEnvironmentFingerprints(history);
    dataSource.setNoisyFingerprint(lastSample);
  }

  /**
   * build does not check its inputs; evaluate and saveState use the data source and the matchers
   * directly, so both must be set.
   */
  public static class LocationHistoryFilterBuilder
  {
    private Context context;

    private VisitStateStore dataSource;

    private Set<CompositeMatcher> matchers;

    private FingerprintConfig config;
    
    public LocationHistoryFilterBuilder setContext(Context context)
    {
      this.context = context;
      return this;
    }

    public LocationHistoryFilterBuilder setDataSource(VisitStateStore dataSource)
    {
      this.dataSource = dataSource;
      return this;
    }

    public LocationHistoryFilterBuilder setMatchers(Set<CompositeMatcher> matchers)
    {
      this.matchers = matchers;
      return this;
    }

    public LocationHistoryFilterBuilder setConfig(FingerprintConfig config)
    {
      this.config = config;
      return this;
    }

    public LocationHistoryFilter build()
    {
      return new LocationHistoryFilter(this);
    }
  }

}
