/*
 * Plain holder of profile fields. Every field is a reference type, so a field that no code filled
 * stays null rather than defaulting to zero or false. The fields are protected and have no
 * setters: BaseProfileCollector in this package writes them directly, and callers read them
 * through the getters.
 */
package com.nornera.android.core.profile;

import java.util.List;

/**
 * The device and app fields every SDK profile carries. BaseProfileCollector fills the device's
 * and app's; an SDK's own profile class fills its version and consent.
 */
public class BaseProfile
{

    /**
     * The default TimeZone's ID at collection time, the same zone in which hour is computed.
     */
    protected String timezone;
    protected Long timestamp;
    /**
     * Hour of day from 0 to 23, taken from the same Calendar reading as timestamp, so the two
     * always agree.
     */
    protected Integer hour;
    protected String appPackageName;
    protected String sdkVersion;
    protected Integer sdkCode;
    protected String os;
    protected Integer osVersion;
    protected String model;
    protected String manufacturer;
    protected String device;
    protected Float densityRatio;
    /**
     * Set only while the reload policy allows the ad id, and otherwise left null. It currently
     * holds the same value as ilmId, because Device.getAdOrDeviceId returns the device id.
     */
    protected String madId;
    /**
     * BaseProfileCollector sets neither this field nor adTrackingEnabled, so both stay null unless
     * other code fills them.
     */
    protected String googleAid;
    protected Boolean adTrackingEnabled;
    /**
     * The ANDROID_ID from Settings.Secure, written whatever the reload policy says.
     */
    protected String ilmId;
    /**
     * Null when the collector was built without an AppInfoProvider.
     */
    protected String appId;
    /**
     * These four lists are empty, never null, when the device has no telephony service. The
     * operator lists hold MCC+MNC numbers as decimal strings.
     */
    protected List<String> simCountryIsoList;
    protected List<String> netCountryIsoList;
    protected List<String> simOperatorList;
    protected List<String> netOperatorList;
    protected String connection;
    protected String mobileConnectionType;
    protected String privacyConsent;

    public String getTimezone() { return timezone; }
    public Long getTimestamp() { return timestamp; }
    public Integer getHour() { return hour; }
    public String getAppPackageName() { return appPackageName; }
    public String getSdkVersion() { return sdkVersion; }
    public Integer getSdkCode() { return sdkCode; }
    public String getOs() { return os; }
    public Integer getOsVersion() { return osVersion; }
    public String getModel() { return model; }
    public String getManufacturer() { return manufacturer; }
    public String getDevice() { return device; }
    public Float getDensityRatio() { return densityRatio; }
    public String getMadId() { return madId; }
    public String getGoogleAid() { return googleAid; }
    public Boolean getAdTrackingEnabled() { return adTrackingEnabled; }
    public String getIlmId() { return ilmId; }
    public String getAppId() { return appId; }
    /**
     * The list getters return the stored list itself, so a caller that changes it changes this
     * profile.
     */
    public List<String> getSimCountryIsoList() { return simCountryIsoList; }
    public List<String> getNetCountryIsoList() { return netCountryIsoList; }
    public List<String> getSimOperatorList() { return simOperatorList; }
    public List<String> getNetOperatorList() { return netOperatorList; }
    public String getConnection() { return connection; }
    public String getMobileConnectionType() { return mobileConnectionType; }
    public String getPrivacyConsent() { return privacyConsent; }
}
