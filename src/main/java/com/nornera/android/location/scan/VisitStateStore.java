/*
 * Persists three lists of fingerprints under separate keys of one named preferences file, each as
 * a JSON array of StoredFingerprint. Every getter goes through read, which turns a missing key or
 * unparsable JSON into an empty list. Every setter goes through write, which replaces the whole
 * value under its key. Only the queue cache carries real counts, and it rebuilds QueueEntry
 * objects from them on load. The noise sample is stored as a list of zero or one element, so
 * writing null clears it.
 */
package com.nornera.android.location.scan;

import android.content.Context;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.JsonMapper;
import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.private_.transfer.PreferencesStore;
import com.nornera.android.core.private_.transfer.PreferencesStore.PreferencesEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the visit detection state across runs, as JSON in preferences: the history filter's
 * environment fingerprints and noise sample, and the candidate queue's entries.
 */
public class VisitStateStore
{
	/**
	 * All three keys live in this one preferences file, so renaming it leaves the state saved
	 * under the old name unread.
	 */
	private static final String PREFERENCES_NAME = "com.nornera.android.location.scan.VisitStateStore";
	private static final String KEY_ENVIRONMENT = "environment_fingerprints";
	private static final String KEY_NOISE = "noisy_fingerprint";
	private static final String KEY_CACHE = "fingerprint_cache";

	private Context context;

	public VisitStateStore(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public Collection<Fingerprint> getEnvironmentFingerprints()
	{
		List<Fingerprint> result = new ArrayList<>();
		for (StoredFingerprint stored : read(KEY_ENVIRONMENT))
			result.add(stored.toModel());
		return result;
	}

	public void setEnvironmentFingerprints(Collection<Fingerprint> fingerprints)
	{
		List<StoredFingerprint> stored = new ArrayList<>();
		for (Fingerprint fingerprint : fingerprints)
			stored.add(new StoredFingerprint(fingerprint, 0));
		write(KEY_ENVIRONMENT, stored);
	}

	/**
	 * @return the stored noise sample, or null if none
	 */
	public Fingerprint getNoisyFingerprint()
	{
		List<StoredFingerprint> stored = read(KEY_NOISE);
		// Only the first element is used; an empty list, whether cleared, missing or unreadable,
		// reads as null.
		return stored.isEmpty() ? null : stored.get(0).toModel();
	}

	public void setNoisyFingerprint(Fingerprint fingerprint)
	{
		// Null is written as an empty array rather than removing the key, so getNoisyFingerprint
		// later reads an empty list and returns null.
		write(KEY_NOISE, fingerprint == null ? Collections.<StoredFingerprint>emptyList()
				: Collections.singletonList(new StoredFingerprint(fingerprint, 0)));
	}

	public void saveFingerprintCache(Collection<QueueEntry> entries)
	{
		List<StoredFingerprint> stored = new ArrayList<>();
		for (QueueEntry entry : entries)
			stored.add(new StoredFingerprint(entry.getFingerprint(), entry.getCount()));
		write(KEY_CACHE, stored);
	}

	public Collection<QueueEntry> loadFingerprintCache()
	{
		List<QueueEntry> result = new ArrayList<>();
		for (StoredFingerprint stored : read(KEY_CACHE))
			result.add(new QueueEntry(stored.toModel(), stored.count));
		return result;
	}

	/**
	 * A missing or unreadable value reads as empty.
	 */
	private List<StoredFingerprint> read(String key)
	{
		List<StoredFingerprint> result = new ArrayList<>();
		String json = getPreferences().getString(key, null);
		if (json != null)
		{
			try
			{
				JsonMapper.fillCollection(new JSONArray(json), StoredFingerprint.class, result);
			}
			catch (JSONException | ChainedException e)
			{
				// Clearing drops any elements added before the failure, so a partly parsed array
				// never comes back as a shortened list.
				result.clear();
			}
		}
		return result;
	}

	private void write(String key, List<StoredFingerprint> stored)
	{
		try
		{
			getPreferences().putString(key, JsonMapper.toJsonArray(stored).toString()).commit();
		}
		catch (ChainedException e)
		{
			// When serialising fails, the key is removed instead of keeping the previous, outdated
			// list; the next read then returns empty.
			getPreferences().remove(key).commit();
		}
	}

	private PreferencesEditor getPreferences()
	{
		return PreferencesStore.getInstance(context).getPreferences(PREFERENCES_NAME);
	}

	/**
	 * JSON form of a fingerprint, with the count of its candidate queue entry.
	 */
	public static class StoredFingerprint extends JsonModel
	{
		@JsonField(name = "wifi_scan")
		private WifiScan wifiScan;

		@JsonField(name = "gps_scan")
		private GpsScan gpsScan;

		@JsonField(name = "mobile_network_scan")
		private MobileNetworkScan mobileNetworkScan;

		@JsonField(name = "ts")
		private long timestamp;

		@JsonField(name = "elapsed_ts")
		private long elapsedRealtime;

		@JsonField(name = "count")
		private int count;

		public StoredFingerprint()
		{
		}

		StoredFingerprint(Fingerprint fingerprint, int count)
		{
			// Each scan part is converted only when present, so a fingerprint without, say, a GPS
			// scan keeps gpsScan null here and gets null back from toModel.
			if (fingerprint.getWifiScan() != null)
				wifiScan = new WifiScan(fingerprint.getWifiScan());
			if (fingerprint.getGpsScan() != null)
				gpsScan = new GpsScan(fingerprint.getGpsScan());
			if (fingerprint.getMobileNetworkScan() != null)
				mobileNetworkScan = new MobileNetworkScan(fingerprint.getMobileNetworkScan());
			timestamp = fingerprint.getTimestamp();
			elapsedRealtime = fingerprint.getElapsedRealtime();
			this.count = count;
		}

		Fingerprint toModel()
		{
			return new Fingerprint(wifiScan != null ? wifiScan.toModel() : null,
					gpsScan != null ? gpsScan.toModel() : null,
					mobileNetworkScan != null ? mobileNetworkScan.toModel() : null,
					timestamp, elapsedRealtime);
		}
	}
}
