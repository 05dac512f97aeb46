package com.nornera.android.location.scan;

import java.util.concurrent.TimeUnit;

/**
 * Configuration for visit management: visit detection, visit prediction and visit modes.
 */
@SuppressWarnings("unused")
public class ConfigSnapshot {

    /**
     * 8 hours, that is 28 800 000 ms.
     */
    public final static long DEFAULT_REFRESH_LATENCY = TimeUnit.HOURS.toMillis(8); // 8 hours

    private boolean enabled;

    private long refreshLatency;

    /**
     * These initializers run before either constructor body. The no-arg constructor's reset()
     * calls reset() on each sub-config, so they must be non-null by then.
     */
    private FingerprintConfig visitDetectionConfig = new FingerprintConfig();

    private PlacesConfig visitPredictionConfig = new PlacesConfig();

    private VisitsModeManagerConfig visitsModeManagerConfig = new VisitsModeManagerConfig();

    public ConfigSnapshot() {
        reset();
    }

    /**
     * Sub-configs given to the builder are stored by reference. A later reset() on this snapshot
     * therefore resets the caller's objects as well.
     */
    private ConfigSnapshot(Builder builder) {
        // Visit recognition defaults to enabled.
        this.enabled = builder.enabled == null ? true : builder.enabled;
        this.refreshLatency = builder.refreshLatency == null ? DEFAULT_REFRESH_LATENCY : builder.refreshLatency;
        this.visitDetectionConfig = builder.visitDetectionConfig == null ? new FingerprintConfig() : builder.visitDetectionConfig;
        this.visitPredictionConfig = builder.visitPredictionConfig == null ? new PlacesConfig() : builder.visitPredictionConfig;
        this.visitsModeManagerConfig = builder.visitsModeManagerConfig == null ? new VisitsModeManagerConfig() : builder.visitsModeManagerConfig;
    }

    /**
     * Whether visits recognition is enabled.
     *
     * @return true if visits recognition is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The time delay in milliseconds that it takes for the setting to be refreshed.
     *
     * @return refresh latency, in milliseconds.
     */
    public long getRefreshLatency() {
        return refreshLatency;
    }

    /**
     * The visit detection configuration object.
     *
     * @return visit detection configuration object.
     */
    public FingerprintConfig getVisitDetectionConfig() {
        return visitDetectionConfig;
    }

    /**
     * The visit prediction configuration object.
     *
     * @return visit prediction configuration object.
     */
    public PlacesConfig getVisitPredictionConfig() {
        return visitPredictionConfig;
    }

    /**
     * The visit manager configuration object
     *
     * @return visit manager configuration object.
     */
    public VisitsModeManagerConfig getVisitsModeManagerConfig() {
        return visitsModeManagerConfig;
    }

    /**
     * Sub-configs are reset in place, not replaced, so every holder of those references sees the
     * defaults. This relies on the fields never being null, which both constructors guarantee.
     */
    public void reset() {
        this.enabled = true;
        this.refreshLatency = DEFAULT_REFRESH_LATENCY;

        this.visitDetectionConfig.reset();
        this.visitPredictionConfig.reset();
        this.visitsModeManagerConfig.reset();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfigSnapshot that = (ConfigSnapshot) o;

        if (enabled != that.enabled) return false;
        if (refreshLatency != that.refreshLatency) return false;
        // No null checks are needed; the constructors never leave the sub-configs null.
        if (!visitDetectionConfig.equals(that.visitDetectionConfig)) return false;
        if (!visitPredictionConfig.equals(that.visitPredictionConfig)) return false;
        return visitsModeManagerConfig.equals(that.visitsModeManagerConfig);

    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (int) (refreshLatency ^ (refreshLatency >>> 32));
        result = 31 * result + visitDetectionConfig.hashCode();
        result = 31 * result + visitPredictionConfig.hashCode();
        result = 31 * result + visitsModeManagerConfig.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "VisitManagerConfig{" +
                "enabled=" + enabled +
                ", refreshLatency=" + refreshLatency +
                ", visitDetectionConfig=" + visitDetectionConfig +
                ", visitPredictionConfig=" + visitPredictionConfig +
                ", visitsModeManagerConfig=" + visitsModeManagerConfig +
                '}';
    }

    /**
     * Null fields mean "use the default". A null sub-config becomes a fresh default instance at
     * build time.
     */
    public static class Builder {

        private Boolean enabled;

        private Long refreshLatency;

        private FingerprintConfig visitDetectionConfig;

        private PlacesConfig visitPredictionConfig;

        private VisitsModeManagerConfig visitsModeManagerConfig;

        public Builder() {

        }

        /**
         * Sets whether visits recognition is enabled.
         *
         * @param enabled whether visits recognition is enabled.
         * @return the builder object.
         */
        public Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * The time delay in milliseconds that it takes for the setting to be refreshed.
         *
         * @param latency refresh latency, in milliseconds.
         * @return the builder object.
         */
        public Builder setRefreshLatency(Long latency) {
            this.refreshLatency = latency;
            return this;
        }

        /**
         * The visit detection configuration object.
         *
         * @param config visit detection configuration object.
         * @return the builder object.
         */
        public Builder setVisitDetectionConfig(FingerprintConfig config) {
            this.visitDetectionConfig = config;
            return this;
        }

        /**
         * The visit prediction configuration object.
         *
         * @param config visit prediction configuration object.
         * @return the builder object.
         */
        public Builder setVisitPredictionConfig(PlacesConfig config) {
            this.visitPredictionConfig = config;
            return this;
        }

        /**
         * The visits mode manager configuration object
         *
         * @param config visits mode manager configuration object.
         * @return the builder object.
         */
        public Builder setVisitsModeManagerConfig(VisitsModeManagerConfig config) {
            this.visitsModeManagerConfig = config;
            return this;
        }

        /**
         * Builds a fully defined visit manager configuration object.
         *
         * @return visit manager configuration object.
         */
        public ConfigSnapshot build() {
            return new ConfigSnapshot(this);
        }

    }

}
