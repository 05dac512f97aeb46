/*
 * Holds two settings for the location services: how long an idle service lives, in milliseconds,
 * and whether a foreground service is enabled. Both defaults (three minutes and true) come either
 * from the no-argument constructor calling reset() or from the two-argument constructor when an
 * argument is null. equals and hashCode both cover the two fields.
 */
package com.nornera.android.location.scan;

import java.util.concurrent.TimeUnit;

/**
 * Configuration for the location services.
 */
public class ServiceConfig {

    public static final long DEFAULT_IDLE_SERVICE_LIFESPAN = TimeUnit.MINUTES.toMillis(3);

    private long idleServiceLifespan;

    private boolean foregroundServiceEnabled;


    /**
     * Initializes with default settings
     */
    public ServiceConfig() {
        reset();
    }

    public ServiceConfig(Long idleServiceLifespan, Boolean foregroundServiceEnabled) {

        // A null argument falls back to a default, so new ServiceConfig(null, false) gives a
        // lifespan of 180000 ms with the foreground service disabled.
        this.idleServiceLifespan = idleServiceLifespan == null ? DEFAULT_IDLE_SERVICE_LIFESPAN : idleServiceLifespan;
        this.foregroundServiceEnabled = foregroundServiceEnabled == null ? true : foregroundServiceEnabled;
    }

    /**
     * Gets the idle service lifespan.
     *
     * @return idle service lifespan, in milliseconds.
     */
    public long getIdleServiceLifespan() {
        return idleServiceLifespan;
    }

    /**
     * Whether the foreground service is enabled.
     *
     * @return true if foreground service is enabled.
     */
    public boolean isForegroundServiceEnabled() {
        return foregroundServiceEnabled;
    }

    /**
     * These values must stay the same as the null fallbacks in the two-argument constructor, or
     * the two ways of building a default would differ.
     */
    protected void reset() {
        this.idleServiceLifespan = DEFAULT_IDLE_SERVICE_LIFESPAN;
        this.foregroundServiceEnabled = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceConfig that = (ServiceConfig) o;

        if (idleServiceLifespan != that.idleServiceLifespan) return false;
        return foregroundServiceEnabled == that.foregroundServiceEnabled;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit lifespan into an int by XOR-ing its high and low halves, as
        // Long.hashCode does.
        int result = (int) (idleServiceLifespan ^ (idleServiceLifespan >>> 32));
        result = 31 * result + (foregroundServiceEnabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ServiceConfig{" +
                "idleServiceLifespan=" + idleServiceLifespan +
                ", foregroundServiceEnabled=" + foregroundServiceEnabled +
                '}';
    }
}
