/*
 * Static checks used around SDK start-up. notNull throws on a violation. The is, are, clientId and
 * isValidSDKVersion methods return booleans. sdkVersion and manifest only log through DevLogger
 * and never stop execution.
 */
package com.nornera.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nornera.android.core.log.DevLogger;

import java.util.Collection;

public final class Validator
{

    /**
     * The oldest Android version the SDKs run on.
     */
    public static final int MIN_SDK_VERSION = Build.VERSION_CODES.JELLY_BEAN;

    private Validator()
    {
    }

    /**
     * For example, notNull(null, "context") throws an IllegalArgumentException with the message
     * "context must not be null".
     */
    public static void notNull(Object value, String name)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * For example, ("a", "", "b") gives false at the second value. Calling it with no arguments
     * gives true, because the loop never runs.
     */
    public static boolean areNotNullNorEmpty(String... values)
    {
        for (String value : values)
        {
            if (isNullOrEmpty(value))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidSDKVersion()
    {
        return Build.VERSION.SDK_INT >= MIN_SDK_VERSION;
    }

    /**
     * Below MIN_SDK_VERSION this only warns, and the caller carries on.
     */
    public static void sdkVersion()
    {
        if (!isValidSDKVersion())
        {
            DevLogger.w("Android " + Build.VERSION.SDK_INT + " is older than the SDK supports");
        }
    }

    /**
     * An id of only whitespace, such as "   ", is rejected because it trims to empty. No other
     * format is checked.
     */
    public static boolean clientId(String clientId)
    {
        return clientId != null && !clientId.trim().isEmpty();
    }

    /**
     * Passes if either the calling process or this app holds the permission.
     */
    public static boolean isPermissionEnabled(Context context, String permission)
    {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The intent is explicit, naming the receiver class. Receivers registered at runtime through
     * registerReceiver are not seen by a PackageManager query.
     */
    public static boolean isReceiverRegistered(Context context, Class<?> receiver, String action)
    {
        Intent intent = new Intent(action).setClass(context, receiver);
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    /**
     * The one permission the SDKs can't work without; a missing one is logged.
     */
    public static void manifest(Context context)
    {
        // INTERNET is a normal permission, granted at install once declared, so in practice this
        // checks the manifest.
        if (!isPermissionEnabled(context, android.Manifest.permission.INTERNET))
        {
            DevLogger.e("Missing required permission: android.permission.INTERNET");
        }
    }

    /**
     * The SDKs need no library beyond Android's own, so there is nothing to find missing.
     */
    public static void libraryDependencies()
    {
    }
}
