package com.nornera.android.location.scan;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Counts how often compatible fingerprints are seen, in a bounded queue ordered by elapsed
 * realtime and persisted after every change.
 */
public class LocationCandidateQueue
{

  private static final String TAG = Logger.createTag(LocationCandidateQueue.class);
  private VisitStateStore dataSource;
  private Set<CompositeMatcher> matchers;
  private FingerprintConfig config;
  PriorityQueue<QueueEntry> queue;
  private boolean loaded;

  private LocationCandidateQueue(LocationCandidateQueueBuilder builder) {
    AppContext.init(builder.context);
    dataSource = builder.dataSource;
    matchers = builder.matchers;
    config = builder.config;
    // A placeholder: offer and registerAndCheck touch the queue only after load replaces it with
    // the time-ordered one.
    queue = new PriorityQueue<QueueEntry>();
    loaded = false;
  }

  /**
   * Records the input Fingerprint according to the configuration set.
   * It will either merge to a compatible element already inserted or create a new one, sorted according to the elapsedRealTime.
   * It will then save the data to permanent storage.
   * <p>
   * If the noise filter was disabled, this call has no effect.
   */
  public void offer(Fingerprint fingerprint)
  {
    // A disabled or missing config never loads, so the call does nothing.
    if (!loaded && isEnabled())
    {
      load();
    }
    if (loaded)
    {
      // Uses the first compatible entry found; a PriorityQueue's iteration order is not its
      // priority order.
      final QueueEntry entry = findEntry(fingerprint);
      int count = 1;
      if (entry != null)
      {
        // The entry is re-added with the new fingerprint and its count plus one, e.g. count 2
        // becomes 3, and its place in the time order is refreshed.
        queue.remove(entry);
        count += entry.getCount();
      }
      addEntry(fingerprint, count);
      dataSource.saveFingerprintCache(queue);
    }
  }
  
  /**
   * Replaces the entry compatible with the input fingerprint, keeping its count, then checks if the count is
   * above the threshold, meaning it passed the noise filter.
   * It will then rewrite the queue to the permanent storage.
   * 
   * @return true if a compatible entry exists and its count is above the threshold.
   */
  public boolean registerAndCheck(Fingerprint fingerprint)
  {
    if (!loaded && isEnabled())
    {
      load();
    }
    if (loaded)
    {
      final QueueEntry entry = findEntry(fingerprint);
      if (entry != null)
      {
        queue.remove(entry);
        // Refreshes the fingerprint but keeps the count unchanged.
        addEntry(fingerprint, entry.getCount());
        dataSource.saveFingerprintCache(queue);
        // Strictly greater: with the default threshold of 2, a fingerprint must have been counted
        // at least 3 times.
        if (entry.getCount() > getThreshold())
        {
          return true;
        }
      }
      return false;
    } else
    {
      return false;
    }
  }

  /**
   * Explicit loading of the queue from permanent storage
   * <p>
   * Could be used to wipe out any changes (via {@link #offer(Fingerprint)}) or {@link #registerAndCheck(Fingerprint)}
   * since the last storage read-write operation.
   * <p>
   * This will be called lazily.
   */
  public void load()
  {
    if (isEnabled())
    {
      queue = createQueue();
      // Unsaved in-memory changes are discarded. Stored entries over capacity are only trimmed on
      // the next addEntry.
      queue.addAll(dataSource.loadFingerprintCache());
      loaded = true;
    }
  }
  
  private boolean matches(Fingerprint first, Fingerprint second)
  {
    return CompositeMatcher.findBestMatch(matchers, Collections.singleton(first), second).isMatch();
  }
  
  private void addEntry(Fingerprint fingerprint, int mergeCount)
  {
    queue.add(new QueueEntry(fingerprint, mergeCount));
    // poll removes the head, the entry with the smallest elapsed realtime. With the default
    // capacity of 10, the 11th entry evicts the oldest one.
    while (queue.size() > getCapacity())
    {
      queue.poll();
    }
  }

  private boolean isEnabled()
  {
    return config != null ? config.isCacheEnabled() : false;
  }
  
  private int getCapacity()
  {
    return config != null ? config.getCacheSize() : 10;
  }
  
  private int getThreshold()
  {
    return config != null ? config.getCacheMatchThreshold() : 2;
  }
  
  private QueueEntry findEntry(Fingerprint fingerprint)
  {
    for (QueueEntry entry : queue)
    {
      if (matches(entry.getFingerprint(), fingerprint))
      {
        return entry;
      }
    }
    return null;
  }
  
  private PriorityQueue<QueueEntry> createQueue()
  {
    // The initial capacity is only a size hint and must be at least 1 or PriorityQueue throws; the
    // real bound is enforced in addEntry.
    return new PriorityQueue<QueueEntry>(getCapacity(), new Comparator<QueueEntry>()
    {
      @Override
      public int compare(QueueEntry lhs, QueueEntry rhs)
      {
        if (lhs == null || rhs == null)
        {
          // Null entries compare as equal.
          return 0;
        }
        return compareCandidates(lhs, rhs);
      }

      public int compareCandidates(QueueEntry lhs, QueueEntry rhs)
      {
        final long now = SystemClock.elapsedRealtime();

        final Fingerprint left = lhs.getFingerprint();
        final Fingerprint right = rhs.getFingerprint();

        // Times later than now, such as values stored before a reboot since elapsed realtime
        // restarts at boot, count as 0, so they sort first and are evicted first.
        final long leftRealTime = left.getElapsedRealtime() <= now ? left.getElapsedRealtime() : 0L;
        final long rightRealTime = right.getElapsedRealtime() <= now ? right.getElapsedRealtime() : 0L;
        return leftRealTime < rightRealTime ? -1 : leftRealTime > rightRealTime ? 1 : 0;
      }
    });
  }
  
  public static class LocationCandidateQueueBuilder
  {
    
    private Context context;
    
    private VisitStateStore dataSource;
    
    private Set<CompositeMatcher> matchers;
    
    private FingerprintConfig config;
    
    public LocationCandidateQueueBuilder setContext(Context context)
    {
      this.context = context;
      return this;
    }
    
    public LocationCandidateQueueBuilder setDataSource(VisitStateStore dataSource)
    {
      this.dataSource = dataSource;
      return this;
    }
    
    public LocationCandidateQueueBuilder setMatchers(Set<CompositeMatcher> matchers)
    {
      this.matchers = matchers;
      return this;
    }
    
    public LocationCandidateQueueBuilder setConfig(FingerprintConfig config)
    {
      this.config = config;
      return this;
    }
    
    public LocationCandidateQueue build()
    {
      return new LocationCandidateQueue(this);
    }
  }
}
