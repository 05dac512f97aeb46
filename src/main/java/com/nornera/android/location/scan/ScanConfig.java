package com.nornera.android.location.scan;

import java.util.concurrent.TimeUnit;

/**
 * Configuration related to all location scan operations that can occur on the Location SDK.
 */
@SuppressWarnings("unused")
public final class ScanConfig {

    public static final long DEFAULT_GPS_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(30); //30 seconds

    public static final long DEFAULT_WIFI_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(15); //15 seconds

    public static final long DEFAULT_BLUETOOTH_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(10); // 10 seconds

    public static final long DEFAULT_ACTIVITY_RECOGNITION_SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(30); //30 seconds

    /**
     * Timeouts are in milliseconds. All fields are primitives, so null from the builder is
     * resolved to a default before it reaches them.
     */
    private long gpsScanTimeout;
    private boolean gpsProviderEnabled;
    private boolean networkProviderEnabled;
    private long wifiScanTimeout;
    private long bluetoothScanTimeout;
    private boolean bluetoothEnabled;
    private boolean wifiLocationEnabled;
    private boolean activityRecognitionEnabled;
    private long activityRecognitionScanTimeout;
    private boolean fusedLocationEnabled;

    /**
     * The defaults here must match reset(). That keeps new Builder().build() equal to new
     * ScanConfig(). Change both together.
     */
    private ScanConfig(Builder builder) {
        this.gpsScanTimeout = builder.gpsScanTimeout != null ? builder.gpsScanTimeout : DEFAULT_GPS_SCAN_TIMEOUT;
        this.gpsProviderEnabled = builder.gpsProviderEnabled != null ? builder.gpsProviderEnabled : false;
        this.networkProviderEnabled = builder.networkProviderEnabled != null ? builder.networkProviderEnabled : true;
        this.wifiScanTimeout = builder.wifiScanTimeout != null ? builder.wifiScanTimeout : DEFAULT_WIFI_SCAN_TIMEOUT;
        this.bluetoothScanTimeout = builder.bluetoothScanTimeout != null ? builder.bluetoothScanTimeout : DEFAULT_BLUETOOTH_SCAN_TIMEOUT;
        this.bluetoothEnabled = builder.bluetoothEnabled != null ? builder.bluetoothEnabled : false;
        this.wifiLocationEnabled = builder.wifiLocationEnabled != null ? builder.wifiLocationEnabled : true;
        this.activityRecognitionEnabled = builder.activityRecognitionEnabled != null ? builder.activityRecognitionEnabled : false;
        this.activityRecognitionScanTimeout = builder.activityRecognitionScanTimeout != null ? builder.activityRecognitionScanTimeout : DEFAULT_ACTIVITY_RECOGNITION_SCAN_TIMEOUT;
        this.fusedLocationEnabled = builder.fusedLocationEnabled != null ? builder.fusedLocationEnabled : true;
    }

    /**
     * Used when no scan config is supplied; it takes all values from reset().
     */
    public ScanConfig() {
        reset();
    }

    /**
     * Whether it uses the bluetooth to enrich visit analysis.
     *
     * @return true if uses bluetooth to enrich visit analysis.
     */
    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    /**
     * Gets WiFi scan timeout duration.
     *
     * @return scan timeout duration, in milliseconds.
     */
    public long getWifiScanTimeout() {
        return wifiScanTimeout;
    }

    /**
     * Gets the Bluetooth scan timeout duration.
     *
     * @return scan timeout duration, in milliseconds.
     */
    public long getBluetoothScanTimeout() {
        return bluetoothScanTimeout;
    }

    /**
     * Gets the GPS scan timeout duration.
     *
     * @return scan timeout duration, in milliseconds.
     */
    public long getGpsScanTimeout() {
        return gpsScanTimeout;
    }

    /**
     * Whether it uses the WiFi network provider for location updates.
     *
     * @return true if network provider if used.
     */
    public boolean isWifiLocationEnabled() {
        return wifiLocationEnabled;
    }

    /**
     * Whether it should use the Activity Recognition API
     *
     * @return true if Activity Recognition should be used
     */
    public boolean isActivityRecognitionEnabled() {
        return activityRecognitionEnabled;
    }

    /**
     * Gets the Activity Recognition scan timeout duration in milliseconds.
     *
     * @return timeout duration, in milliseconds.
     */
    public long getActivityRecognitionScanTimeout() {
        return activityRecognitionScanTimeout;
    }

    /**
     * Whether it uses the PlayServices FusedLocation API for location updates.
     *
     * @return true if it uses the PlayServices FusedLocation API
     */
    public boolean isFusedLocationEnabled() {
        return this.fusedLocationEnabled;
    }

    /**
     * Restores all ten fields in place. This is the second copy of the defaults; it must mirror
     * the builder constructor, or the two creation paths stop being equal.
     */
    protected void reset() {
        this.wifiScanTimeout = DEFAULT_WIFI_SCAN_TIMEOUT;
        this.gpsScanTimeout = DEFAULT_GPS_SCAN_TIMEOUT;
        this.networkProviderEnabled = true;
        this.gpsProviderEnabled = false;
        this.wifiLocationEnabled = true;
        this.bluetoothScanTimeout = DEFAULT_BLUETOOTH_SCAN_TIMEOUT;
        this.bluetoothEnabled = false;
        this.activityRecognitionEnabled = false;
        this.activityRecognitionScanTimeout = DEFAULT_ACTIVITY_RECOGNITION_SCAN_TIMEOUT;
        this.fusedLocationEnabled = true;
    }

    /**
     * Every field takes part; keep this list and hashCode in step when adding a field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ScanConfig that = (ScanConfig) o;

        if (gpsScanTimeout != that.gpsScanTimeout) {
            return false;
        }
        if (gpsProviderEnabled != that.gpsProviderEnabled) {
            return false;
        }
        if (networkProviderEnabled != that.networkProviderEnabled) {
            return false;
        }
        if (wifiScanTimeout != that.wifiScanTimeout) {
            return false;
        }
        if (bluetoothScanTimeout != that.bluetoothScanTimeout) {
            return false;
        }
        if (bluetoothEnabled != that.bluetoothEnabled) {
            return false;
        }
        if (wifiLocationEnabled != that.wifiLocationEnabled) {
            return false;
        }
        if (activityRecognitionEnabled != that.activityRecognitionEnabled) {
            return false;
        }
        if (activityRecognitionScanTimeout != that.activityRecognitionScanTimeout) {
            return false;
        }
        return fusedLocationEnabled == that.fusedLocationEnabled;

    }

    @Override
    public int hashCode() {
        // Folds the long into an int, as Long.hashCode does. Example: the default 30 000 ms fits
        // in 32 bits, so this term is 30 000.
        int result = (int) (gpsScanTimeout ^ (gpsScanTimeout >>> 32));
        // Booleans contribute 1 or 0 before the next multiply by 31.
        result = 31 * result + (gpsProviderEnabled ? 1 : 0);
        result = 31 * result + (networkProviderEnabled ? 1 : 0);
        result = 31 * result + (int) (wifiScanTimeout ^ (wifiScanTimeout >>> 32));
        result = 31 * result + (int) (bluetoothScanTimeout ^ (bluetoothScanTimeout >>> 32));
        result = 31 * result + (bluetoothEnabled ? 1 : 0);
        result = 31 * result + (wifiLocationEnabled ? 1 : 0);
        result = 31 * result + (activityRecognitionEnabled ? 1 : 0);
        result = 31 * result + (int) (activityRecognitionScanTimeout ^ (activityRecognitionScanTimeout >>> 32));
        result = 31 * result + (fusedLocationEnabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScanConfig{" +
                "gpsScanTimeout=" + gpsScanTimeout +
                ", gpsProviderEnabled=" + gpsProviderEnabled +
                ", networkProviderEnabled=" + networkProviderEnabled +
                ", wifiScanTimeout=" + wifiScanTimeout +
                ", bluetoothScanTimeout=" + bluetoothScanTimeout +
                ", bluetoothEnabled=" + bluetoothEnabled +
                ", wifiLocationEnabled=" + wifiLocationEnabled +
                ", activityRecognitionEnabled=" + activityRecognitionEnabled +
                ", activityRecognitionScanTimeout=" + activityRecognitionScanTimeout +
                ", fusedLocationEnabled=" + fusedLocationEnabled +
                '}';
    }


    /**
     * Null in any field means "use the default", so calling a setter with null reverts that field.
     * Timeouts are not range-checked; zero or negative values pass through unchanged.
     */
    public static class Builder {

        private Long gpsScanTimeout;

        private Boolean gpsProviderEnabled;

        private Boolean networkProviderEnabled;

        private Long wifiScanTimeout;

        private Long bluetoothScanTimeout;

        private Boolean bluetoothEnabled;

        private Boolean wifiLocationEnabled;

        private Boolean activityRecognitionEnabled;

        private Long activityRecognitionScanTimeout;

        private Boolean fusedLocationEnabled;

        public Builder() {

        }

        /**
         * Sets the GPS scan timeout duration.
         *
         * @param timeout scan timeout duration, in milliseconds.
         * @return the builder object.
         */
        public Builder setGpsScanTimeout(Long timeout) {
            this.gpsScanTimeout = timeout;
            return this;
        }

        /**
         * Whether the GPS provider is used.
         *
         * @param enabled true if the GPS location provider is enabled.
         * @return the builder object.
         */
        public Builder setGpsProviderEnabled(Boolean enabled) {
            this.gpsProviderEnabled = enabled;
            return this;
        }

        /**
         * Whether the network provider is used.
         *
         * @param enabled true if the network location provider is enabled.
         * @return the builder object.
         */
        public Builder setNetworkProviderEnabled(Boolean enabled) {
            this.networkProviderEnabled = enabled;
            return this;
        }

        /**
         * Sets Wifi scan timeout duration.
         *
         * @param timeout scan timeout duration, in milliseconds.
         * @return the builder object.
         */
        public Builder setWifiScanTimeout(Long timeout) {
            this.wifiScanTimeout = timeout;
            return this;
        }

        /**
         * Sets the bluetooth scan timeout duration.
         *
         * @param timeout scan timeout duration, in milliseconds.
         * @return the builder object.
         */
        public Builder setBluetoothScanTimeout(Long timeout) {
            this.bluetoothScanTimeout = timeout;
            return this;
        }

        /**
         * Whether it uses the bluetooth to enrich visit analysis.
         *
         * @param enabled true if uses bluetooth to enrich visit analysis.
         * @return the builder object.
         */
        public Builder setBluetoothEnabled(Boolean enabled) {
            this.bluetoothEnabled = enabled;
            return this;
        }

        /**
         * Whether it uses the WiFi network provider for location updates.
         *
         * @param enabled true if network provider if used.
         * @return the builder object.
         */
        public Builder setWifiLocationEnabled(Boolean enabled) {
            this.wifiLocationEnabled = enabled;
            return this;
        }

        /**
         * Whether it should use the Activity Recognition API
         *
         * @param enabled true if Activity Recognition should be used
         * @return the builder object.
         */
        public Builder setActivityRecognitionEnabled(Boolean enabled) {
            this.activityRecognitionEnabled = enabled;
            return this;
        }

        /**
         * Sets the Activity Recognition scan timeout duration in milliseconds.
         *
         * @param timeout timeout duration, in milliseconds.
         * @return the builder object.
         */
        public Builder setActivityRecognitionScanTimeout(Long timeout) {
            this.activityRecognitionScanTimeout = timeout;
            return this;
        }

        /**
         * Whether it uses the PlayServices FusedLocation API for location updates.
         *
         * @param enabled enabled if it uses the PlayServices FusedLocation API
         * @return the builder object.
         */
        public Builder setFusedLocationEnabled(Boolean enabled) {
            this.fusedLocationEnabled = enabled;
            return this;
        }

        /**
         * Builds the location configuration object.
         *
         * @return location configuration object.
         */
        public ScanConfig build() {
            // Each call creates a new, independent ScanConfig. The builder can be reused and
            // further changes do not affect configs already built.
            return new ScanConfig(this);
        }

    }


}
