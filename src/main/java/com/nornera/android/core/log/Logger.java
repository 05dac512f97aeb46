package com.nornera.android.core.log;

import android.util.Log;

import com.nornera.android.core.Module;

/**
 * Log tags for the SDKs' classes, and the logging of errors caught while a module runs.
 */
public class Logger
{

    private static final int MAX_TAG_LENGTH = 23;

    public static String createTag(Class<?> type)
    {
        String tag = type.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public void logError(String tag, Throwable error, Module<?> module)
    {
        Log.e(tag, (module != null ? module.getTag() + ": " : "") + error, error);
    }
}
