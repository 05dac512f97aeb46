/*
 * Keeps the last data-collection status in a preferences store and tells a listener when it
 * changes. updateOptStatus picks one of four statuses from the remote opt-out flag and the
 * options, then shouldSaveEvent compares it with the stored event and persists it. Only an event
 * that was saved reaches the listener. saveEvent and loadLastEvent share one store name and one
 * key, holding a CollectionStatusRecord serialized as JSON. A stored status that is missing or
 * expired is replaced even when the new status is the same.
 */
package com.nornera.android.location.scan;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.PreferencesStore;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.TimeUtils;
import com.nornera.android.location.InLocoOptions;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectionStatusController
{

    private static final String TAG = Logger.createTag(DataCollectionStatusController.class);
    /**
     * Age after which isEventExpired may treat a stored status as stale, so an unchanged status is
     * saved again.
     */
    final static long ONE_WEEK_MILLIS = TimeUnit.DAYS.toMillis(7);
    private CollectionStatusListener notifier;
    private ConfigurableModels optOutSource;

    public DataCollectionStatusController(Context context, CollectionStatusListener notifier,
                                          ConfigurableModels optOutSource)
    {
        AppContext.init(context);
        this.notifier = notifier;
        this.optOutSource = optOutSource;
    }

    public boolean shouldSaveEvent(DataCollectionEvent event)
    {
        DataCollectionEvent lastEvent = loadLastEvent();

        // Saves when the status string differs from the stored one, or when the stored event is
        // missing or expired. For example, a stored opt_in and a new local_opt_out differ, so it
        // saves at any age. A repeated opt_in saves only when isEventExpired returns true. A null
        // event is never saved.
        boolean shouldSave = event != null && ((lastEvent != null && !lastEvent.getStatus().equals(event.getStatus())) || isEventExpired(lastEvent));

        if (shouldSave)
        {
            saveEvent(event);
        }

        return shouldSave;
    }

    public void saveEvent(DataCollectionEvent event)
    {
        CollectionStatusRecord record = new CollectionStatusRecord(event);
        try
        {
            // Uses the key that loadLastEvent reads. If serializing fails, the whole store is
            // cleared, so the next call sees no last event and saves.
            getStorage().putString("last_collection_event", record.parseToJSON().toString())
                    .commit();
        }
        catch(ChainedException e)
        {
            getStorage().clear();
        }
    }

    public void updateOptStatus(InLocoOptions options)
    {
        DataCollectionEvent event;
        // The checks run in priority order: a remote opt-out wins over missing consent, which wins
        // over disabled tracking. The status is opt_in only when none of them applies.
        if (optOutSource.isRemoteOptOut())
        {
            event = new DataCollectionEvent("remote_opt_out");
        }
        else if (!options.hasGivenPrivacyConsent())
        {
            event = new DataCollectionEvent("local_opt_out");
        }
        else if (!options.isLocationTrackingEnabled())
        {
            event = new DataCollectionEvent("location_disabled");
        }
        else
        {
            event = new DataCollectionEvent("opt_in");
        }

        // The listener hears only statuses that were actually persisted, so a repeated status that
        // has not expired produces no notification.
        if (shouldSaveEvent(event))
        {
            notifier.onStatusChanged(event);
        }
    }

    /**
     * A missing event counts as expired, so the first status is always saved. elapsedRealtime
     * restarts at boot, so isTimestampInvalid covers times recorded before a reboot.
     */
    private boolean isEventExpired(DataCollectionEvent event)
    {
        if (event != null)
        {
            long eventTime = event.getElapsedTime();
            long currentTime = SystemClock.elapsedRealtime();

            return TimeUtils.isTimestampInvalid(eventTime, currentTime)
                    || TimeUtils.isIntervalElapsed(eventTime, currentTime, ONE_WEEK_MILLIS);
        }
        else
        {
            return true;
        }
    }

    private DataCollectionEvent loadLastEvent()
    {
        String json = getStorage().getString("last_collection_event");
        if (json != null)
        {
            try
            {
                return new CollectionStatusRecord(new JSONObject(json)).toEvent();

            }
            catch(JSONException ignored)
            {
                // Stored JSON that cannot be parsed clears the store and counts as no previous
                // event. isEventExpired then treats it as expired, so the next status is saved.
                getStorage().clear();
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    private PreferencesStore.PreferencesEditor getStorage()
    {
        try
        {
            // saveEvent and loadLastEvent both go through this store name, so they read and write
            // the same key.
            return PreferencesStore.getInstance(AppContext.getContext()).getPreferences("DataCollectionStatusManager");
        }
        catch(IllegalArgumentException ignored)
        {
            return PreferencesStore.getInstance(AppContext.getContext()).getPreferences("DataCollectionStatusManager");
        }
    }
}
