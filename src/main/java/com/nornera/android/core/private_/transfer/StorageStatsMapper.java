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
        switch (storageStats.getOperation()) {
            case 1: map.put("operation","insert");break;
            case 3: map.put("operation","dump");break;
            case 2: map.put("operation","trim");break;
            case 5: map.put("operation","trim_error");break;
            case 4: map.put("operation","clean");break;
        }

        return map;
    }
}
