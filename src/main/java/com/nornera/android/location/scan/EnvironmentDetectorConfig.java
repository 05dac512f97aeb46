package com.nornera.android.location.scan;

/**
 * Settings of the environment detector. It holds no tunable value, so every instance is the default one.
 */
public class EnvironmentDetectorConfig {

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass());
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EnvironmentDetectorConfig{}";
    }
}
