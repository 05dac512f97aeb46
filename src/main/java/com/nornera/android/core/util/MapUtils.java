/*
 * Puts a value only when it is non-null. A null value therefore leaves any existing entry for that
 * key untouched instead of storing null.
 */
package com.nornera.android.core.util;

import java.io.Serializable;
import java.util.Map;

public final class MapUtils
{

    private MapUtils()
    {
    }

    public static void putIfNotNull(Map<String, Serializable> map, String key, Serializable value)
    {
        if (value != null)
        {
            map.put(key, value);
        }
    }
}
