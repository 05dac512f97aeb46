/*
 * Returns a new random version-4 UUID in its 36-character text form on every call.
 */
package com.nornera.android.core.util;

import java.util.UUID;

public final class IdUtils
{

    private IdUtils()
    {
    }

    public static String newId()
    {
        return UUID.randomUUID().toString();
    }
}
