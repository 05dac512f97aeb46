/*
 * Builds the JSON object that an ad request carries. It starts with the fixed "os" value, then
 * adds the device, SIM and network fields from the DeviceProfile, and finally the host app's
 * package name.
 */
package com.nornera.android.ads.profile;

import android.content.Context;

import com.nornera.android.core.profile.DeviceProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device profile as an ad request sends it.
 */
public final class ProfileJsonMapper {

    private ProfileJsonMapper() {
    }

    public static JSONObject toJson(Context context, DeviceProfile profile) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os", "android");
        json.put("os_version", String.valueOf(profile.getOsVersion()));
        json.put("manufacturer", profile.getManufacturer());
        json.put("model", profile.getModel());
        json.put("density_ratio", profile.getDensityRatio());
        // Each list is wrapped in a JSONArray, so the four country and operator lists go out as
        // JSON arrays.
        json.put("sim_country_iso_list", new JSONArray(profile.getSimCountryIsoList()));
        json.put("net_country_iso_list", new JSONArray(profile.getNetCountryIsoList()));
        json.put("sim_operator_list", new JSONArray(profile.getSimOperatorList()));
        json.put("net_operator_list", new JSONArray(profile.getNetOperatorList()));
        // putOpt leaves the key out when the profile's value is null.
        json.putOpt("con", profile.getConnectionType());
        json.putOpt("mob_con_type", profile.getMobileConnectionType());
        json.put("app_package_name", context.getPackageName());
        return json;
    }
}
