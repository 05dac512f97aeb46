package com.nornera.android.location.scan;

import com.nornera.android.core.private_.transfer.CoreUrls;
import com.nornera.android.core.private_.transfer.DataConfig;
import com.nornera.android.core.private_.transfer.RequestSource;
import com.nornera.android.core.private_.transfer.UserApplicationsConfig;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Configuration for all aspects of working of the location SDK.
 */
public class LocationSdkConfig {

    /**
     * The default update interval for the running session. (10 seconds).
     */
    public static final long DEFAULT_SESSION_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    /**
     * The request source for the critical error.
     */
    private static final RequestSource CRITICAL_ERROR_REQUEST_SOURCE = CoreUrls.getCriticalErrorUrl();

    /**
     * The request source for analytics.
     */
    private static final RequestSource ANALYTICS_REQUEST_SOURCE = LocationUrls.getAnalyticsUrl();

    /**
     * Default opt-out event names for analytics logs.
     */
    private static final List<String> OPT_OUT_EVENTS = Arrays.asList(new String[]{
            "data_collection_disabled_event",
            "privacy_event"});

    /**
     * Default extended opt-out event names for analytics logs.
     */
    private static final List<String> OPT_OUT_EXTENDED_EVENTS = Arrays.asList(new String[]{
            "data_collection_disabled_event",
            "privacy_event",
            "custom_event",
            "user_session_event",
            "screen_view_event"});

    private ScanConfig scanConfig;

    private ServiceConfig serviceConfig;

    private UserApplicationsConfig userApplicationsConfig;

    private ConfigSnapshot visitManagerConfig;

    private EnvironmentDetectorConfig environmentDetectorConfig;

    /**
     * Public and non-final, so callers can replace or null these after build. The two DataConfig
     * getters tolerate null, and equals and hashCode do too.
     */
    public DataConfig locationAnalyticsConfig;

    public DataConfig criticalErrorConfig;

    /**
     * Boxed but package-private. The constructor always sets them non-null, though code in this
     * package may still reassign them.
     */
    Long sessionUpdateInterval;

    Boolean optOut;

    /**
     * Every component the builder leaves null falls back to a fresh default object, so right after
     * construction none of these fields is null. The critical error config is never taken from the
     * builder. It always starts as an empty DataConfig, and getCriticalErrorConfig fills in its
     * defaults.
     */
    private LocationSdkConfig(Builder builder) {
        this.scanConfig = builder.scanConfig != null ? builder.scanConfig : new ScanConfig();
        this.serviceConfig = builder.serviceConfig != null ? builder.serviceConfig : new ServiceConfig();
        this.userApplicationsConfig = builder.userApplicationsConfig != null ? builder.userApplicationsConfig : new UserApplicationsConfig();
        this.visitManagerConfig = builder.visitManagerConfig != null ? builder.visitManagerConfig : new ConfigSnapshot();
        this.locationAnalyticsConfig = builder.locationAnalyticsConfig != null ? builder.locationAnalyticsConfig : new DataConfig();
        this.environmentDetectorConfig = builder.environmentDetectorConfig != null ? builder.environmentDetectorConfig : new EnvironmentDetectorConfig();
        // An unset interval becomes 10 s (10 000 ms). No range check is made, so zero or a
        // negative value is stored as given.
        this.sessionUpdateInterval = builder.sessionUpdateInterval != null ? builder.sessionUpdateInterval : DEFAULT_SESSION_UPDATE_INTERVAL;
        this.optOut = builder.optOut != null ? builder.optOut : false;
        this.criticalErrorConfig = new DataConfig();
    }

    /**
     * Gets the visit scanning configuration object.
     *
     * @return configuration object.
     */
    public ScanConfig getScanConfig() {
        return scanConfig;
    }

    /**
     * Gets the configuration for full service
     *
     * @return service configuration.
     */
    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    /**
     * Gets the user applications configuration object.
     *
     * @return configuration object.
     */
    public UserApplicationsConfig getUserApplicationsConfig() {
        return userApplicationsConfig;
    }

    /**
     * Gets the visit manager configuration object.
     *
     * @return configuration object.
     */
    public ConfigSnapshot getVisitManagerConfig() {
        return visitManagerConfig;
    }

    /**
     * Gets the environment detector configuration object.
     *
     * @return configuration object.
     */
    public EnvironmentDetectorConfig getEnvironmentDetectorConfig() {
        return environmentDetectorConfig;
    }

    /**
     * Gets the reporting configuration for analytics event logs.
     *
     * @return logs reporting configuration object.
     */
    public DataConfig getLocationAnalyticsConfig() {

        // Defaults are written into the stored object itself, not a copy. The first call therefore
        // changes locationAnalyticsConfig, and equals, hashCode and toString may differ before and
        // after it. Only fields still null (or a version of 0) are filled, so caller-set values
        // survive. If the public field was nulled, each call builds a new object that is not
        // stored back.
        DataConfig config = locationAnalyticsConfig == null ? new DataConfig() : locationAnalyticsConfig;

        if (config.getRequestSource() == null) {
            config.setRequestSource(ANALYTICS_REQUEST_SOURCE);
        }

        if (config.getDatabaseName() == null) {
            config.setDatabaseName("NorneRaLocationAnalyticsLogs");
        }

        if (config.getCollectionName() == null) {
            config.setCollectionName("NorneRaLocationAnalyticsLogs");
        }

        // A version of 0 counts as unset, so an explicit version 0 can never be kept; it becomes
        // 2.
        if (config.getDatabaseVersion() == 0) {
            config.setDatabaseVersion(2);
        }

        // The same static list instance is handed to every config that lacks one. It comes from
        // Arrays.asList, so it is fixed-size, and writing to it changes the default for all
        // configs.
        if (config.getOptOutEvents() == null) {
            config.setOptOutEvents(OPT_OUT_EVENTS);
        }

        if (config.getOptOutExtendedEvents() == null) {
            config.setOptOutExtendedEvents(OPT_OUT_EXTENDED_EVENTS);
        }

        return config;
    }

    /**
     * Gets the reporting configuration for critical error logs.
     *
     * @return logs reporting configuration object.
     */
    public DataConfig getCriticalErrorConfig() {

        // Same fill-in-place rule as the analytics config: only null fields and version 0 get
        // defaults, and a nulled field yields a fresh, unstored object. This config has no opt-out
        // event lists.
        DataConfig config = criticalErrorConfig == null ? new DataConfig() : criticalErrorConfig;

        if (config.getRequestSource() == null) {
            config.setRequestSource(CRITICAL_ERROR_REQUEST_SOURCE);
        }

        if (config.getDatabaseName() == null) {
            config.setDatabaseName("NorneRaLocationCriticalErrorLogs");
        }

        if (config.getCollectionName() == null) {
            // Unlike the analytics defaults, the collection name here differs from the database
            // name.
            config.setCollectionName("NorneRaLocationCriticalError");
        }

        if (config.getDatabaseVersion() == 0) {
            config.setDatabaseVersion(2);
        }

        return config;
    }


    /**
     * Gets the update interval of the running session.
     *
     * @return The update interval of the running session.
     */
    public Long getSessionUpdateInterval() {
        return sessionUpdateInterval;
    }

    /**
     * Gets the opt out flag.
     *
     * @return the opt out flag.
     */
    public Boolean getOptOut() {
        return optOut;
    }

    /**
     * Compares all nine fields, including the two DataConfig objects the getters mutate. Equality
     * between two instances can therefore change once either one's getters have run. The
     * null-tolerant checks cover the public fields being set to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LocationSdkConfig that = (LocationSdkConfig) o;

        if (scanConfig != null ? !scanConfig.equals(that.scanConfig) : that.scanConfig != null) {
            return false;
        }
        if (serviceConfig != null ? !serviceConfig.equals(that.serviceConfig) : that.serviceConfig != null) {
            return false;
        }
        if (userApplicationsConfig != null ? !userApplicationsConfig.equals(that.userApplicationsConfig) : that.userApplicationsConfig != null) {
            return false;
        }
        if (visitManagerConfig != null ? !visitManagerConfig.equals(that.visitManagerConfig) : that.visitManagerConfig != null) {
            return false;
        }
        if (environmentDetectorConfig != null ? !environmentDetectorConfig.equals(that.environmentDetectorConfig) : that.environmentDetectorConfig != null) {
            return false;
        }
        if (locationAnalyticsConfig != null ? !locationAnalyticsConfig.equals(that.locationAnalyticsConfig) : that.locationAnalyticsConfig != null) {
            return false;
        }
        if (criticalErrorConfig != null ? !criticalErrorConfig.equals(that.criticalErrorConfig) : that.criticalErrorConfig != null) {
            return false;
        }
        if (optOut != null ? !optOut.equals(that.optOut) : that.optOut != null) {
            return false;
        }
        return sessionUpdateInterval != null ? sessionUpdateInterval.equals(that.sessionUpdateInterval) : that.sessionUpdateInterval == null;

    }

    /**
     * Must use exactly the fields equals uses. Because the getters and public fields can mutate
     * state, the hash is not stable while an instance is in use as a map key.
     */
    @Override
    public int hashCode() {
        int result = scanConfig != null ? scanConfig.hashCode() : 0;
        result = 31 * result + (serviceConfig != null ? serviceConfig.hashCode() : 0);
        result = 31 * result + (userApplicationsConfig != null ? userApplicationsConfig.hashCode() : 0);
        result = 31 * result + (visitManagerConfig != null ? visitManagerConfig.hashCode() : 0);
        result = 31 * result + (environmentDetectorConfig != null ? environmentDetectorConfig.hashCode() : 0);
        result = 31 * result + (locationAnalyticsConfig != null ? locationAnalyticsConfig.hashCode() : 0);
        result = 31 * result + (criticalErrorConfig != null ? criticalErrorConfig.hashCode() : 0);
        result = 31 * result + (sessionUpdateInterval != null ? sessionUpdateInterval.hashCode() : 0);
        result = 31 * result + (optOut != null ? optOut.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationSdkConfig{" +
                "scanConfig=" + scanConfig +
                ", serviceConfig=" + serviceConfig +
                ", userApplicationsConfig=" + userApplicationsConfig +
                ", visitManagerConfig=" + visitManagerConfig +
                ", environmentDetectorConfig=" + environmentDetectorConfig +
                ", locationAnalyticsConfig=" + locationAnalyticsConfig +
                ", criticalErrorConfig=" + criticalErrorConfig +
                ", sessionUpdateInterval=" + sessionUpdateInterval +
                ", optOut=" + optOut +
                '}';
    }

    /**
     * All fields start null, meaning "use the default". Passing null to a setter restores the
     * default. There is no setter for the critical error config.
     */
    public static class Builder {

        private ScanConfig scanConfig;

        private ServiceConfig serviceConfig;

        private UserApplicationsConfig userApplicationsConfig;

        private ConfigSnapshot visitManagerConfig;

        private EnvironmentDetectorConfig environmentDetectorConfig;

        private DataConfig locationAnalyticsConfig;

        private Long sessionUpdateInterval;

        private Boolean optOut;

        public Builder() {

        }

        /**
         * Sets the configuration object for location scan operations.
         *
         * @param config configuration object.
         * @return builder object.
         */
        public Builder setScanConfig(ScanConfig config) {
            this.scanConfig = config;
            return this;
        }

        /**
         * Sets the configuration object for location services.
         *
         * @param config configuration object.
         * @return builder object.
         */
        public Builder setServiceConfig(ServiceConfig config) {
            this.serviceConfig = config;
            return this;
        }

        /**
         * Sets the configuration object for applications.
         *
         * @param config configuration object.
         * @return builder object.
         */
        public Builder setUserApplicationsConfig(UserApplicationsConfig config) {
            this.userApplicationsConfig = config;
            return this;
        }

        /**
         * Sets the configuration object for visit manager.
         *
         * @param config configuration object.
         * @return builder object.
         */
        public Builder setVisitManagerConfig(ConfigSnapshot config) {
            this.visitManagerConfig = config;
            return this;
        }

        public Builder setLocationAnalyticsConfig(DataConfig locationAnalyticsConfig) {
            this.locationAnalyticsConfig = locationAnalyticsConfig;
            return this;
        }

        /**
         * Sets the configuration object for environment detector.
         *
         * @param config configuration object.
         * @return builder object.
         */
        public Builder setEnvironmentDetectorConfig(EnvironmentDetectorConfig config) {
            this.environmentDetectorConfig = config;
            return this;
        }

        /**
         * Sets the update interval of the running session .
         *
         * @param interval update interval of the running session.
         * @return builder object.
         */
        public Builder setSessionUpdateInterval(Long interval) {
            this.sessionUpdateInterval = interval;
            return this;
        }

        /**
         * Sets the opt out flag.
         *
         * @param optOut the opt out flag.
         * @return builder object.
         */
        public Builder setOptOut(Boolean optOut) {
            this.optOut = optOut;
            return this;
        }

        /**
         * Builds a fully defined location sdk configuration object.
         *
         * @return location sdk configuration object.
         */
        public LocationSdkConfig build() {
            // The objects given to the setters are stored by reference in the new config, so later
            // changes to them show through.
            return new LocationSdkConfig(this);
        }
    }


}
