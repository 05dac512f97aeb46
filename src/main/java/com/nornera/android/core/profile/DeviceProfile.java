/*
 * Reads device facts once, when the object is constructed, into final fields; the getters hand
 * them back unchanged. Build constants are read at field initialisation. Screen density and
 * telephony values come from the Context, and the connection type comes from ConnectivityUtils.
 * Each instance is therefore a snapshot, and BaseProfileCollector creates a new one for every
 * profile.
 */
package com.nornera.android.core.profile;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nornera.android.core.private_.transfer.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the device: system, model, screen density, SIM and network operators (MCC+MNC)
 * and connection.
 */
public class DeviceProfile
{

    /**
     * These Build values are fixed for the device and are captured as the object is created.
     */
    private final int osVersion = Build.VERSION.SDK_INT;
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final float densityRatio;
    private final List<String> simCountryIsoList = new ArrayList<>();
    private final List<String> netCountryIsoList = new ArrayList<>();
    private final List<Integer> simOperatorList = new ArrayList<>();
    private final List<Integer> netOperatorList = new ArrayList<>();
    private final String connectionType;
    private final String mobileConnectionType;

    public DeviceProfile(Context context)
    {
        // Scale relative to a 160 dpi baseline. For example, 2.0 on a 320 dpi screen.
        densityRatio = context.getResources().getDisplayMetrics().density;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When getSystemService returns no telephony manager, the four lists stay empty. Each list
        // gets at most one value, since it is filled by a single call.
        if (telephony != null)
        {
            addIfPresent(simCountryIsoList, telephony.getSimCountryIso());
            addIfPresent(netCountryIsoList, telephony.getNetworkCountryIso());
            addOperator(simOperatorList, telephony.getSimOperator());
            addOperator(netOperatorList, telephony.getNetworkOperator());
        }
        connectionType = ConnectivityUtils.getConnectionType(context);
        mobileConnectionType = ConnectivityUtils.getConnectionSubtype(context);
    }

    /**
     * Skips null and empty strings, so an unknown country adds nothing instead of an empty entry.
     */
    private static void addIfPresent(List<String> list, String value)
    {
        if (value != null && !value.isEmpty())
        {
            list.add(value);
        }
    }

    private static void addOperator(List<Integer> list, String operator)
    {
        // Only all-digit strings are parsed, so an empty or non-numeric operator adds nothing. For
        // example, "12345" becomes 12345. A digit string above Integer.MAX_VALUE would make
        // Integer.valueOf throw a NumberFormatException out of the constructor.
        if (operator != null && operator.matches("\\d+"))
        {
            list.add(Integer.valueOf(operator));
        }
    }

    public int getOsVersion()
    {
        return osVersion;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public String getModel()
    {
        return model;
    }

    public float getDensityRatio()
    {
        return densityRatio;
    }

    /**
     * The getters return the internal lists themselves. BaseProfileCollector stores the two
     * country lists directly in the profile, so that profile and this snapshot share them.
     */
    public List<String> getSimCountryIsoList()
    {
        return simCountryIsoList;
    }

    public List<String> getNetCountryIsoList()
    {
        return netCountryIsoList;
    }

    public List<Integer> getSimOperatorList()
    {
        return simOperatorList;
    }

    public List<Integer> getNetOperatorList()
    {
        return netOperatorList;
    }

    public String getConnectionType()
    {
        return connectionType;
    }

    public String getMobileConnectionType()
    {
        return mobileConnectionType;
    }
}
