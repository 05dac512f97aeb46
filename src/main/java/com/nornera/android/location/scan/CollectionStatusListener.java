package com.nornera.android.location.scan;

/**
 * Told of each data-collection status that DataCollectionStatusController saves.
 */
public interface CollectionStatusListener
{
    void onStatusChanged(DataCollectionEvent event);
}
