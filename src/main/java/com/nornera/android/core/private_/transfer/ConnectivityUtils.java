/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Every
 * method returns false or null when the manager or the active network is missing.
 */
package com.nornera.android.core.private_.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtils
{

    private ConnectivityUtils()
    {
    }

    public static boolean isConnected(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        // Counts only a connected Wi-Fi network; any other connected type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", "mobile" or null when offline; the subtype is the mobile network's name, such as
     * "LTE".
     */
    public static String getConnectionType(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected())
        {
            return null;
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getConnectionSubtype(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        // Unlike getConnectionType, this does not check isConnected, so a non-Wi-Fi network that
        // is not connected still returns its subtype name.
        return info == null || info.getType() == ConnectivityManager.TYPE_WIFI ? null : info.getSubtypeName();
    }

    private static NetworkInfo getActiveNetwork(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
