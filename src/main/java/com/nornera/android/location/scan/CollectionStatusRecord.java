/*
 * Converts one data-collection status and its elapsed-time stamp between DataCollectionEvent and
 * JSON. The annotated fields name the JSON keys used by the inherited parsing and serializing
 * helpers, and DataCollectionStatusController writes one record to preferences and rebuilds the
 * event from it through toEvent.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.util.MapUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollectionStatusRecord extends JsonModel
{

    @JsonField(name = "data_collection_status")
    private String dataCollectionStatus;

    @JsonField(name = "elapsed_ts")
    private long elapsedTs;

    public CollectionStatusRecord(JSONObject json)
    {
        this();
        parseFromJSON(json);
    }

    public CollectionStatusRecord()
    {
    }

    public CollectionStatusRecord(DataCollectionEvent event)
    {
        this.dataCollectionStatus = event.getStatus();
        this.elapsedTs = event.getElapsedTime();
    }

    public DataCollectionEvent toEvent()
    {
        return new DataCollectionEvent(dataCollectionStatus, elapsedTs);
    }

    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<String, Serializable>();
        // Only the status goes into the map, and only when it is non-null, so a record with no
        // status yields an empty map.
        MapUtils.putIfNotNull(map, "data_collection_status", this.dataCollectionStatus);
        return map;
    }
}
