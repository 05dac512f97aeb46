/*
 * Snapshot of a LocationProfile's device, app, network, advertising, consent and permission
 * fields, with two outputs. toJson goes through JsonModel using the annotated keys, while toMap
 * builds a map with the same keys by hand. Both static methods first copy the profile into a fresh
 * instance. The map path leaves out several optional keys when they are empty and copies
 * collections into concrete Serializable types. The JSON path leaves those choices to JsonModel.
 */
package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.ChainedException;
import com.nornera.android.core.private_.transfer.JsonModel;
import com.nornera.android.core.util.Validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Each field mirrors a LocationProfile getter, and its JsonField name is the key used in both the
 * JSON and the map.
 */
public class ProfilePayload extends JsonModel {

  @JsonField(name = "tz")
  private String timezone;

  @JsonField(name = "ts")
  private Long timestamp;

  @JsonField(name = "hour")
  private Integer hour;

  @JsonField(name = "app_package_name")
  private String appPackageName;

  @JsonField(name = "sdk_version")
  private String sdkVersion;

  @JsonField(name = "sdk_code")
  private Integer sdkCode;

  @JsonField(name = "sdk_code_version")
  private Integer sdkCodeVersion;

  @JsonField(name = "os")
  private String os;

  @JsonField(name = "os_version")
  private Integer osVersion;

  @JsonField(name = "model")
  private String model;

  @JsonField(name = "manufacturer")
  private String manufacturer;

  @JsonField(name = "device")
  private String device;

  @JsonField(name = "density_ratio")
  private Float densityRatio;

  @JsonField(name = "mad_id")
  private String madId;

  @JsonField(name = "google_aid")
  private String googleAid;

  @JsonField(name = "ad_tracking_enabled")
  private Boolean adTrackingEnabled;

  @JsonField(name = "ilm_id")
  private String ilmId;

  @JsonField(name = "app_id")
  private String appId;

  @JsonField(name = "sim_country_iso_list")
  private List<String> simCountryIsoList;

  @JsonField(name = "net_country_iso_list")
  private List<String> netCountryIsoList;

  @JsonField(name = "sim_operator_list")
  private List<String> simOperatorList;

  @JsonField(name = "net_operator_list")
  private List<String> netOperatorList;

  @JsonField(name = "con")
  private String connection;

  @JsonField(name = "mob_con_type")
  private String mobileConnectionType;

  @JsonField(name = "permissions")
  private List<String> permissions;

  @JsonField(name = "runtime_permissions")
  private Set<String> runtimePermissions;

  @JsonField(name = "privacy_consent")
  private String privacyConsent;

  public ProfilePayload() {
  }

  /**
   * Copies each value through the profile's getter into the field that carries the matching key.
   */
  private ProfilePayload(LocationProfile profile) {
    timezone = profile.getTimezone();
    timestamp = profile.getTimestamp();
    hour = profile.getHour();
    appPackageName = profile.getAppPackageName();
    sdkVersion = profile.getSdkVersion();
    sdkCode = profile.getSdkCode();
    sdkCodeVersion = profile.getSdkCode();
    os = profile.getOs();
    osVersion = profile.getOsVersion();
    model = profile.getModel();
    manufacturer = profile.getManufacturer();
    device = profile.getDevice();
    densityRatio = profile.getDensityRatio();
    madId = profile.getMadId();
    googleAid = profile.getGoogleAid();
    adTrackingEnabled = profile.getAdTrackingEnabled();
    ilmId = profile.getIlmId();
    appId = profile.getAppId();
    simCountryIsoList = profile.getSimCountryIsoList();
    netCountryIsoList = profile.getNetCountryIsoList();
    simOperatorList = profile.getSimOperatorList();
    netOperatorList = profile.getNetOperatorList();
    connection = profile.getConnection();
    mobileConnectionType = profile.getMobileConnectionType();
    permissions = profile.getPermissions();
    runtimePermissions = profile.getRuntimePermissions();
    privacyConsent = profile.getPrivacyConsent();
  }

  public static JSONObject toJson(LocationProfile profile) throws ChainedException {
    // Can throw ChainedException from parseToJSON; the map path declares no exception.
    return new ProfilePayload(profile).parseToJSON();
  }

  public static Map<String, Serializable> toMap(LocationProfile profile) {
    return new ProfilePayload(profile).buildMap();
  }

  private Map<String, Serializable> buildMap() {
    // HashMap accepts null values, so an unguarded key such as tz is still present when its value
    // is null. Only the guarded keys below are left out when their value is null or empty.
    HashMap<String, Serializable> map = new HashMap<>();

    map.put("tz", timezone);
    map.put("ts", timestamp);
    map.put("hour", hour);
    map.put("app_package_name", appPackageName);
    map.put("sdk_version", sdkVersion);
    map.put("sdk_code", sdkCode);
    map.put("sdk_code_version", sdkCodeVersion);
    map.put("os", os);
    // String.valueOf on the boxed Integer turns 33 into "33" and a null version into the text
    // "null", so this key always holds a string.
    map.put("os_version", String.valueOf(osVersion));
    map.put("model", model);
    map.put("manufacturer", manufacturer);
    map.put("device", device);
    map.put("density_ratio", densityRatio);
    map.put("mad_id", madId);
    // The advertising ID is left out entirely when null or empty, rather than sent as a blank
    // value.
    if (!Validator.isNullOrEmpty(googleAid)) {
      map.put("google_aid", googleAid);
    }
    map.put("ad_tracking_enabled", adTrackingEnabled);
    map.put("ilm_id", ilmId);
    map.put("app_id", appId);
    map.put("privacy_consent", privacyConsent);

    // Lists are copied into ArrayList because List is not Serializable as a declared type while
    // ArrayList is. A null or empty list leaves its key out.
    if (!Validator.isNullOrEmpty(simCountryIsoList)) {
      map.put("sim_country_iso_list", new ArrayList<>(simCountryIsoList));
    }
    if (!Validator.isNullOrEmpty(netCountryIsoList)) {
      map.put("net_country_iso_list", new ArrayList<>(netCountryIsoList));
    }
    if (!Validator.isNullOrEmpty(simOperatorList)) {
      map.put("sim_operator_list", new ArrayList<>(simOperatorList));
    }
    if (!Validator.isNullOrEmpty(netOperatorList)) {
      map.put("net_operator_list", new ArrayList<>(netOperatorList));
    }
    // The connection keys follow the same rule: they are omitted when null or empty.
    if (!Validator.isNullOrEmpty(connection)) {
      map.put("con", connection);
    }
    if (!Validator.isNullOrEmpty(mobileConnectionType)) {
      map.put("mob_con_type", mobileConnectionType);
    }

    // Permissions are copied the same way, so the map never holds the profile's own list object.
    if (!Validator.isNullOrEmpty(permissions)) {
      map.put("permissions", new ArrayList<>(permissions));
    }
    // HashSet keeps the set semantics and meets the Serializable value type.
    if (!Validator.isNullOrEmpty(runtimePermissions)) {
      map.put("runtime_permissions", new HashSet<>(runtimePermissions));
    }

    return map;
  }
}
