package com.nornera.android.location.scan;

import java.util.concurrent.TimeUnit;

/**
 * Tuning values for fingerprint matching, held by ConfigSnapshot as its visit detection config.
 * Defaults are written twice, in the builder constructor and in reset(), and the two must agree so
 * every creation path yields equal objects.
 */
@SuppressWarnings("unused")
public class FingerprintConfig {

    /**
     * 3 minutes, that is 180 000 ms.
     */
    private static final long DEFAULT_RELEVANT_TIME = TimeUnit.MINUTES.toMillis(3);

    private boolean wifiWeightEnabled;

    private boolean cacheEnabled;

    private int cacheSize;

    private long relevantTime;

    private float gpsDistanceThreshold;

    private float wifiSimilarityThreshold;

    private int connectedFactor;

    private int mediumConfidenceThreshold;

    private int highConfidenceThreshold;

    private int activityRecognitionMinConfidence;

    private int cacheMatchThreshold;

    private float mobileNetworkMinimumCommonRatio;

    private int fingerprintsBufferSizeLimit;

    public FingerprintConfig() {
        reset();
    }

    /**
     * Null builder fields take the same defaults as reset(). No range checks are made, so
     * out-of-range thresholds or ratios are stored as given.
     */
    private FingerprintConfig(Builder builder) {
        this.wifiWeightEnabled = builder.wifiWeightEnabled == null ? false : builder.wifiWeightEnabled;
        this.cacheEnabled = builder.cacheEnabled == null ? false : builder.cacheEnabled;
        this.cacheSize = builder.cacheSize == null ? 10 : builder.cacheSize;
        this.relevantTime = builder.relevantTime == null ? DEFAULT_RELEVANT_TIME : builder.relevantTime;
        // The int literal 200 widens to 200.0f, in meters.
        this.gpsDistanceThreshold = builder.gpsDistanceThreshold == null ? 200 : builder.gpsDistanceThreshold;
        // Documented range is 0 to 1, but nothing here enforces it.
        this.wifiSimilarityThreshold = builder.wifiSimilarityThreshold == null ? 0.15f : builder.wifiSimilarityThreshold;
        this.connectedFactor = builder.connectedFactor == null ? 1 : builder.connectedFactor;
        // Medium 3 and high 10 default in ascending order; no check keeps medium at or below high.
        this.mediumConfidenceThreshold = builder.mediumConfidenceThreshold == null ? 3 : builder.mediumConfidenceThreshold;
        this.highConfidenceThreshold = builder.highConfidenceThreshold == null ? 10 : builder.highConfidenceThreshold;
        // Default minimum activity confidence is 75; unchecked.
        this.activityRecognitionMinConfidence = builder.activityRecognitionMinConfidence == null ? 75 : builder.activityRecognitionMinConfidence;
        this.cacheMatchThreshold = builder.cacheMatchThreshold == null ? 2 : builder.cacheMatchThreshold;
        // Documented range is 0 to 1; the default is 0.6, i.e. 60 %.
        this.mobileNetworkMinimumCommonRatio = builder.mobileNetworkMinimumCommonRatio == null ? 0.6f : builder.mobileNetworkMinimumCommonRatio;
        this.fingerprintsBufferSizeLimit = builder.fingerprintsBufferSizeLimit == null ? 10 : builder.fingerprintsBufferSizeLimit;
    }

    /**
     * Whether it uses the WiFi weight to assign a weight factor to each WiFi read.
     *
     * @return true if weight based on WiFi signal level is enabled.
     */
    public boolean isWifiWeightEnabled() {
        return wifiWeightEnabled;
    }

    /**
     * Whether it uses a cached of previously fingerprints to match against the current one.
     *
     * @return true if cache is enabled.
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * The size of the cache for analysis.
     *
     * @return size of the cache
     */
    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * It describes the time window for when a fingerprint is considered relevant to the current analysis.
     *
     * @return the relevant time for the fingerprint, in milliseconds.
     */
    public long getRelevantTime() {
        return relevantTime;
    }

    /**
     * The GPS distance threshold is used to decide based algorithmically on whether the current fingerprint matches or not.
     *
     * @return the GPS distance threshold, in meters.
     */
    public float getGpsDistanceThreshold() {
        return gpsDistanceThreshold;
    }

    /**
     * The similarity threshold is used to decide based algorithmically on whether the current fingerprint matches or not.
     *
     * @return the similarity threshold, a value between 0 and 1.
     */
    public float getWifiSimilarityThreshold() {
        return wifiSimilarityThreshold;
    }

    /**
     * The connected factor improves the similarity result by favoring the WiFi network that the user is currently
     * connected to.
     *
     * @return the connected factor.
     */
    public int getConnectedFactor() {
        return connectedFactor;
    }

    /**
     * The medium confidence threshold is used to differentiate the most probable venue for the current location.
     *
     * @return the medium confidence threshold.
     */
    public int getMediumConfidenceThreshold() {
        return mediumConfidenceThreshold;
    }

    /**
     * The high confidence threshold is used to differentiate the most probable venue for the current location.
     *
     * @return the high confidence threshold.
     */
    public int getHighConfidenceThreshold() {
        return highConfidenceThreshold;
    }

    /**
     * Minimum confidence required when detecting current activity
     *
     * @return the minimum confidence required.
     */
    public int getActivityRecognitionMinConfidence() {
        return activityRecognitionMinConfidence;
    }

    /**
     * The number of times a similarity match needs to occur in order to consider a match to be significant
     * in the scope of the current analysis.
     *
     * @return the cache match threshold.
     */
    public int getCacheMatchThreshold() {
        return cacheMatchThreshold;
    }

    /**
     * The minimum similarity between two mobile networks to be considered equal.
     *
     * @return the minimum common ratio percentage.
     */
    public float getMobileNetworkMinimumCommonRatio() {
        return mobileNetworkMinimumCommonRatio;
    }

    /**
     * Limit of the number of fingerprints that the buffer stores
     * @return limit of fingerprints
     */
    public int getFingerprintsBufferSizeLimit() {
        return fingerprintsBufferSizeLimit;
    }

    /**
     * Public, unlike ScanConfig.reset, because ConfigSnapshot.reset calls it. It mutates this
     * instance, so every holder of the reference sees the defaults return.
     */
    public void reset() {
        this.wifiWeightEnabled = false;
        this.cacheEnabled = false;
        this.cacheSize = 10;
        this.relevantTime = DEFAULT_RELEVANT_TIME;
        this.gpsDistanceThreshold = 200;
        this.wifiSimilarityThreshold = 0.15f;
        this.connectedFactor = 1;
        this.mediumConfidenceThreshold = 3;
        this.highConfidenceThreshold = 10;
        this.activityRecognitionMinConfidence = 75;
        this.cacheMatchThreshold = 2;
        this.mobileNetworkMinimumCommonRatio = 0.6f;
        this.fingerprintsBufferSizeLimit = 10;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FingerprintConfig that = (FingerprintConfig) o;

        if (wifiWeightEnabled != that.wifiWeightEnabled) return false;
        if (cacheEnabled != that.cacheEnabled) return false;
        if (cacheSize != that.cacheSize) return false;
        if (relevantTime != that.relevantTime) return false;
        // Float.compare rather than == makes NaN equal to itself and 0.0f differ from -0.0f. That
        // matches floatToIntBits in hashCode, so equal objects hash alike.
        if (Float.compare(that.gpsDistanceThreshold, gpsDistanceThreshold) != 0) return false;
        if (Float.compare(that.wifiSimilarityThreshold, wifiSimilarityThreshold) != 0) return false;
        if (connectedFactor != that.connectedFactor) return false;
        if (mediumConfidenceThreshold != that.mediumConfidenceThreshold) return false;
        if (highConfidenceThreshold != that.highConfidenceThreshold) return false;
        if (activityRecognitionMinConfidence != that.activityRecognitionMinConfidence) return false;
        if (cacheMatchThreshold != that.cacheMatchThreshold) return false;
        if (Float.compare(that.mobileNetworkMinimumCommonRatio, mobileNetworkMinimumCommonRatio) != 0)
            return false;
        return fingerprintsBufferSizeLimit == that.fingerprintsBufferSizeLimit;

    }

    @Override
    public int hashCode() {
        int result = (wifiWeightEnabled ? 1 : 0);
        result = 31 * result + (cacheEnabled ? 1 : 0);
        // Int fields are added directly, with no folding.
        result = 31 * result + cacheSize;
        // The default 180 000 ms fits in 32 bits, so this term is 180 000.
        result = 31 * result + (int) (relevantTime ^ (relevantTime >>> 32));
        // Both 0.0f and -0.0f compare equal to +0.0f and hash to 0, while equals treats them as
        // different. A shared hash for unequal objects is allowed. Example: 200.0f contributes
        // floatToIntBits(200.0f) = 0x43480000.
        result = 31 * result + (gpsDistanceThreshold != +0.0f ? Float.floatToIntBits(gpsDistanceThreshold) : 0);
        result = 31 * result + (wifiSimilarityThreshold != +0.0f ? Float.floatToIntBits(wifiSimilarityThreshold) : 0);
        result = 31 * result + connectedFactor;
        result = 31 * result + mediumConfidenceThreshold;
        result = 31 * result + highConfidenceThreshold;
        result = 31 * result + activityRecognitionMinConfidence;
        result = 31 * result + cacheMatchThreshold;
        result = 31 * result + (mobileNetworkMinimumCommonRatio != +0.0f ? Float.floatToIntBits(mobileNetworkMinimumCommonRatio) : 0);
        result = 31 * result + fingerprintsBufferSizeLimit;
        return result;
    }

    @Override
    public String toString() {
        return "VisitDetectionConfig{" +
                "wifiWeightEnabled=" + wifiWeightEnabled +
                ", cacheEnabled=" + cacheEnabled +
                ", cacheSize=" + cacheSize +
                ", relevantTime=" + relevantTime +
                ", gpsDistanceThreshold=" + gpsDistanceThreshold +
                ", wifiSimilarityThreshold=" + wifiSimilarityThreshold +
                ", connectedFactor=" + connectedFactor +
                ", mediumConfidenceThreshold=" + mediumConfidenceThreshold +
                ", highConfidenceThreshold=" + highConfidenceThreshold +
                ", activityRecognitionMinConfidence=" + activityRecognitionMinConfidence +
                ", cacheMatchThreshold=" + cacheMatchThreshold +
                ", mobileNetworkMinimumCommonRatio=" + mobileNetworkMinimumCommonRatio +
                ", fingerprintsBufferSizeLimit=" + fingerprintsBufferSizeLimit +
                '}';
    }

    /**
     * Null in a field means "use the default"; a setter given null reverts that field.
     */
    public static class Builder {

        private Boolean wifiWeightEnabled;

        private Boolean cacheEnabled;

        private Integer cacheSize;

        private Long relevantTime;

        private Float gpsDistanceThreshold;

        private Float wifiSimilarityThreshold;

        private Integer connectedFactor;

        private Integer mediumConfidenceThreshold;

        private Integer highConfidenceThreshold;

        private Integer activityRecognitionMinConfidence;

        private Integer cacheMatchThreshold;

        private Float mobileNetworkMinimumCommonRatio;

        private Integer fingerprintsBufferSizeLimit;

        public Builder() {

        }

        /**
         * Seeds every field from an existing config, so only the changed values need setting
         * before build(). The argument must not be null. Every value is autoboxed non-null, so
         * building without changes yields an equal config.
         */
        public Builder(FingerprintConfig config) {
            this.wifiWeightEnabled = config.wifiWeightEnabled;
            this.cacheEnabled = config.cacheEnabled;
            this.cacheSize = config.cacheSize;
            this.relevantTime = config.relevantTime;
            this.gpsDistanceThreshold = config.gpsDistanceThreshold;
            this.wifiSimilarityThreshold = config.wifiSimilarityThreshold;
            this.connectedFactor = config.connectedFactor;
            this.mediumConfidenceThreshold = config.mediumConfidenceThreshold;
            this.highConfidenceThreshold = config.highConfidenceThreshold;
            this.activityRecognitionMinConfidence = config.activityRecognitionMinConfidence;
            this.cacheMatchThreshold = config.cacheMatchThreshold;
            this.mobileNetworkMinimumCommonRatio = config.mobileNetworkMinimumCommonRatio;
            this.fingerprintsBufferSizeLimit = config.fingerprintsBufferSizeLimit;
        }

        /**
         * Whether it uses the WiFi weight to assign a weight factor to each WiFi read.
         *
         * @param enabled true if weight based on WiFi signal level is enabled.
         * @return the builder object.
         */
        public Builder setWifiWeightEnabled(Boolean enabled) {
            this.wifiWeightEnabled = enabled;
            return this;
        }

        /**
         * Whether it uses a cached of previously fingerprints to match against the current one.
         *
         * @param enabled true if cache is enabled.
         * @return the builder object.
         */
        public Builder setCacheEnabled(Boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        /**
         * The size of the cache for analysis.
         *
         * @param size size of the cache
         * @return the builder object.
         */
        public Builder setCacheSize(Integer size) {
            this.cacheSize = size;
            return this;
        }

        /**
         * It describes the time window for when a fingerprint is considered relevant to the current analysis.
         *
         * @param millis of the relevant time for the fingerprint.
         * @return the builder object.
         */
        public Builder setRelevantTime(Long millis) {
            this.relevantTime = millis;
            return this;
        }

        /**
         * The GPS distance threshold is used to decide based algorithmically on whether the current fingerprint matches or not.
         *
         * @param meters GPS distance threshold.
         * @return the builder object.
         */
        public Builder setGpsDistanceThreshold(Float meters) {
            this.gpsDistanceThreshold = meters;
            return this;
        }

        /**
         * The similarity threshold is used to decide based algorithmically on whether the current fingerprint matches or not.
         *
         * @param threshold similarity threshold, value between 0 and 1, being the later exactly the same.
         * @return the builder object.
         */
        public Builder setWifiSimilarityThreshold(Float threshold) {
            this.wifiSimilarityThreshold = threshold;
            return this;
        }

        /**
         * The connected factor improves the similarity result by favoring the WiFi network that the user is currently
         * connected to.
         *
         * @param factor connected factor.
         * @return the builder object.
         */
        public Builder setConnectedFactor(Integer factor) {
            this.connectedFactor = factor;
            return this;
        }

        /**
         * The medium confidence threshold is used to differentiate the most probable venue for the current location.
         *
         * @param threshold medium confidence threshold.
         * @return the builder object.
         */
        public Builder setMediumConfidenceThreshold(Integer threshold) {
            this.mediumConfidenceThreshold = threshold;
            return this;
        }

        /**
         * The high confidence threshold is used to differentiate the most probable venue for the current location.
         *
         * @param threshold high confidence threshold.
         * @return the builder object.
         */
        public Builder setHighConfidenceThreshold(Integer threshold) {
            this.highConfidenceThreshold = threshold;
            return this;
        }

        /**
         * Minimum confidence required when detecting current activity.
         *
         * @param minimum minimum amount of confidence.
         * @return the builder object.
         */
        public Builder setActivityRecognitionMinConfidence(Integer minimum) {
            this.activityRecognitionMinConfidence = minimum;
            return this;
        }

        /**
         * The number of times a similarity match needs to occur in order to consider a match to be significant
         * in the scope of the current analysis.
         *
         * @param threshold cache match threshold.
         * @return the builder object.
         */
        public Builder setCacheMatchThreshold(Integer threshold) {
            this.cacheMatchThreshold = threshold;
            return this;
        }

        /**
         * The minimum similarity between two mobile networks to be considered equal.
         *
         * @param commonRatioPercentage minimum common ratio percentage (value between 0 and 1).
         * @return the builder object.
         */
        public Builder setMobileNetworkMinimumCommonRatio(Float commonRatioPercentage) {
            this.mobileNetworkMinimumCommonRatio = commonRatioPercentage;
            return this;
        }

        /**
         * Limit of the number of fingerprints that the buffer stores.
         *
         * @param limit limit of fingerprints.
         * @return the builder object.
         */
        public Builder setFingerprintsBufferSizeLimit(Integer limit) {
            this.fingerprintsBufferSizeLimit = limit;
            return this;
        }

        /**
         * Builds a new fully defined fingerprint configuration object.
         *
         * @return fingerprint configuration object.
         */
        public FingerprintConfig build() {
            // Creates a new object each time; later builder changes do not reach configs already
            // built.
            return new FingerprintConfig(this);
        }
    }

}
