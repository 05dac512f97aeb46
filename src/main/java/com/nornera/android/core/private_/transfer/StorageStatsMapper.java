/*
 * Turns a StorageStats into a map for reporting: the name only when it is not null, the version
 * plus the before and after sizes and entry counts unconditionally, and the operation code as a
 * lowercase word.
 */
package com.nornera.android.core.private_.transfer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.nornera.android.core.util.MapUtils;

public class StorageStatsMapper
{

    public static Map<String,Serializable> toStorageMap (StorageStats storageStats) {
        Map<String,Serializable> map = new HashMap<>();

        MapUtils.putIfNotNull(map, "storage_name", storageStats.getStorageName());
        map.put("storage_version", storageStats.getStorageVersion());
        map.put("size_before",storageStats.getSizeBefore());
        map.put("size_after",storageStats.getSizeAfter());
        map.put("entries_before", storageStats.getEntriesBefore());
        map.put("entries_after",storageStats.getEntriesAfter());
        // An operation code outside the five listed cases adds no operation key, since the switch
        // has no default branch.
        switch (storageStats.getOperation()) {
            case StorageStats.INSERT: map.put("operation","insert");break;
            case StorageStats.DUMP: map.put("operation","dump");break;
            case StorageStats.TRIM: map.put("operation","trim");break;
            case StorageStats.TRIM_ERROR: map.put("operation","trim_error");break;
            case StorageStats.CLEAN: map.put("operation","clean");break;
        }

        return map;
    }
}
